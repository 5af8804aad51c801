/*
 * Supplies the WhoCalls-specific OfflineEnvironment used by the shared offline download code. It
 * downloads full or delta database updates into the SearchStorage, keeps update status, backoff
 * and the offline directory in WhoCallsPreferences, and reports events through
 * PermissionReporter's event logger. startUpdate runs one update cycle and then records success
 * through resetUpdate or failure through onStorageMissing, which doubles the stored backoff within
 * a window of one to twelve hours. getOfflineDir resolves and caches the target directory once,
 * and scheduling calls are forwarded to WhoCallsOfflineJobScheduler.
 */
package ru.yandex.searchplugin.whocalls.offline;

import android.content.Context;
import android.net.Uri;
import android.os.PersistableBundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;

import com.yandex.android.websearch.BatteryWatcher;
import com.yandex.android.websearch.util.FileUtils;
import com.yandex.android.websearch.util.NetworkType;

import java.io.File;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import ru.yandex.aon.library.search.SearchStorage;
import ru.yandex.aon.library.search.WhoCalls;
import ru.yandex.aon.library.search.update.UpdateInfo;
import ru.yandex.searchplugin.offline.OfflineEnvironment;
import ru.yandex.searchplugin.download.DownloadProgressListener;
import ru.yandex.searchplugin.download.DownloadStatus;
import ru.yandex.searchplugin.download.OfflineUpdateJobService;
import ru.yandex.searchplugin.download.TaskStatus;
import ru.yandex.searchplugin.offline.websearch.WebSearchAccess;
import ru.yandex.searchplugin.whocalls.WhoCallsEventHandler;
import ru.yandex.searchplugin.whocalls.WhoCallsManager;
import ru.yandex.searchplugin.whocalls.WhoCallsPreferences;
import ru.yandex.searchplugin.whocalls.WhoCallsSettings;
import ru.yandex.searchplugin.whocalls.WhoCallsStateController;
import ru.yandex.searchplugin.whocalls.analytics.PermissionReporter;
import ru.yandex.searchplugin.whocalls.offline.delta.DatabaseResponse;
import ru.yandex.searchplugin.whocalls.offline.delta.RemoteDatabaseResource;
import ru.yandex.searchplugin.whocalls.offline.download.DownloadedFile;
import ru.yandex.searchplugin.whocalls.offline.download.FileDownloadResource;

public final class WhoCallsOfflineUpdater implements OfflineEnvironment {
    private final Context context;
    private final WhoCallsSettings config;
    private final WhoCallsManager jobTracker;
    private final WhoCallsPreferences scheduler;
    private final PermissionReporter statistics;
    private final WhoCallsEventHandler whoCallsState;
    private final WhoCallsStateController stateController;

    /**
     * Holds the result of getOfflineDir; it is written only inside that synchronized getter.
     */
    @Nullable
    private volatile File cachedDir;

    public WhoCallsOfflineUpdater(
            Context context,
            WhoCallsSettings whoCallsSettings,
            WhoCallsManager whoCallsManager,
            WhoCallsPreferences whoCallsPreferences,
            PermissionReporter permissionReporter,
            WhoCallsEventHandler whoCallsEventHandler,
            WhoCallsStateController whoCallsStateController) {
        this.context = context;
        config = whoCallsSettings;
        jobTracker = whoCallsManager;
        scheduler = whoCallsPreferences;
        statistics = permissionReporter;
        whoCallsState = whoCallsEventHandler;
        stateController = whoCallsStateController;
    }

    /**
     * Returns WhoCalls.isInitialized after whoCallsState.initializeIfNeeded, so a true result here
     * means the library is ready; no network state is read.
     */
    @Override
    public boolean isNetworkAvailable() {
        whoCallsState.initializeIfNeeded();
        return WhoCalls.isInitialized();
    }

    /**
     * Calls load on the search session and branches on the returned status: up to date counts as
     * success, a full update downloads one file, and a delta update loops. A null session or a
     * null first UpdateInfo returns error without touching backoff. An InterruptedIOException
     * returns cancelled, also without calling resetUpdate or onStorageMissing. Every other path
     * calls one of those two.
     */
    @NonNull
    @Override
    public TaskStatus startUpdate(@NonNull File downloadedFile, @NonNull File targetFile, @NonNull
            final DownloadProgressListener listener) {
        boolean result = true;
        try {
            final SearchStorage searchSession = WhoCallsManager.getSearchSession();
            if (searchSession == null) {
                return TaskStatus.error;
            }
            UpdateInfo updateInfo = searchSession.load();
            if (updateInfo == null) {
                return TaskStatus.error;
            }
            "UpdateInfo: ".concat(String.valueOf(updateInfo));
            // ALL_UP_TO_DATE leaves result true, so it ends in resetUpdate and success.
            if (updateInfo.status == UpdateInfo.Status.ALL_UP_TO_DATE) {
                // Nothing to download
            } else if (updateInfo.status == UpdateInfo.Status.NEED_FULL_UPDATE) {
                final String url = updateInfo.url;
                if (TextUtils.isEmpty(url)) {
                    result = false;
                } else {
                    statistics.reportOfflineDownload("full_db", url);
                    final Uri uri = Uri.parse(url);
                    // Both files are removed first so the download starts from nothing. The
                    // anonymous resource forwards each progress value, in bytes downloaded, to the
                    // listener.
                    FileUtils.deleteFiles(downloadedFile, true, null);
                    FileUtils.deleteFiles(targetFile, true, null);
                    "Loading ".concat(String.valueOf(uri));
                    FileDownloadResource resource = new FileDownloadResource(uri, downloadedFile, targetFile, stateController) {
                        @Override
                        public void onProgress(final long downloaded) {
                            listener.onDownloadedSizeChanged(downloaded);
                        }
                    };

                    final DownloadedFile updateResponse = WebSearchAccess.getSettings().getRequestExecutor()
                            .execute(resource).execute();
                    final String fileName = updateResponse.path;
                    "Downloaded file path ".concat(String.valueOf(fileName));
                    FileUtils.deleteFiles(targetFile, true, null);
                    // targetFile is removed again, and the downloaded path goes to matches, whose
                    // result decides success.
                    result = searchSession.matches(updateInfo, fileName);
                }
            } else if (updateInfo.status == UpdateInfo.Status.NEED_DELTA_UPDATE) {
                // Applies at most 10 deltas in a row, reloading UpdateInfo after each one. An
                // empty URL or a false matchesFilter result ends the loop. For example, three
                // pending deltas take three rounds, and the loop then stops once load no longer
                // reports NEED_DELTA_UPDATE.
                for (int i = 0; updateInfo.status == UpdateInfo.Status.NEED_DELTA_UPDATE && i < 10L; i++) {
                    final String url = updateInfo.url;
                    if (TextUtils.isEmpty(url)) {
                        result = false;
                    } else {
                        statistics.reportOfflineDownload("delta", url);
                        final Uri uri = Uri.parse(url);
                        final RemoteDatabaseResource resource = new RemoteDatabaseResource(uri);
                        final DatabaseResponse updateResponse = WebSearchAccess.getSettings().getRequestExecutor()
                                .execute(resource).execute();
                        result = searchSession.matchesFilter(updateInfo, updateResponse.database);
                    }
                    if (!result) {
                        break;
                    }
                    updateInfo = searchSession.load();
                    if (updateInfo == null) {
                        break;
                    }
                    "UpdateInfo: ".concat(String.valueOf(updateInfo));
                }
                // Succeeds only when all deltas were applied and the database is up to date
                result = updateInfo != null && updateInfo.status == UpdateInfo.Status.ALL_UP_TO_DATE;
            } else {
                new StringBuilder("Bad WhoCalls UpdateInfo status ").append(updateInfo.status);
                result = false;
            }
        } catch (InterruptedIOException e) {
            // Restores the thread's interrupt flag and returns cancelled; the finally block still
            // deletes targetFile.
            Thread.currentThread().interrupt();
            new StringBuilder("Failed to load offline file, cancelled: ").append(e.getMessage());
            return TaskStatus.cancelled;
        } catch (IOException e) {
            new StringBuilder("Failed to load offline file, IO exception: ").append(e.getMessage());
            result = false;
        } finally {
            // Runs on every exit, including the early error and cancelled returns.
            FileUtils.deleteFiles(targetFile, true, null);
        }

        if (result) {
            resetUpdate();
            return TaskStatus.success;
        } else {
            onStorageMissing();
            return TaskStatus.error;
        }
    }

    @Override
    public void recordFreeSpace(long size) {
        final Map<String, String> data = Collections.singletonMap("size", String.valueOf(size));
        statistics.eventLogger.reportMap("cid_offline_device_free_space_size", data);
    }

    @Override
    public void scheduleJob(Context context, long delay, PersistableBundle extras) {
        WhoCallsOfflineJobScheduler.scheduleJob(context, delay, extras, true);
    }

    /**
     * Logs the current battery, network, metered and free-space values as one event. It then
     * schedules the next job after getRetryInterval, which is one day.
     */
    @Override
    public void scheduleUpdate(
            @NonNull BatteryWatcher.BatteryStatus status, @NonNull NetworkType networkType,
            @Nullable Boolean metered, long freeSpace) {
        final Map<String, String> data = new ArrayMap<>(5);
        data.put("charge_type", status.source.name());
        data.put("charge_level", Float.toString(status.level));
        data.put("network", networkType.name());
        data.put("metered", metered == null ? "unknown" : Boolean.toString(metered));
        data.put("free_space", Long.toString(freeSpace));
        statistics.eventLogger.reportMap("cid_offline_conditions", data);
        scheduleJob(context, getRetryInterval(), OfflineUpdateJobService.createExtras());
    }

    @Override
    public void logMessage(String msg) {
        final Map<String, String> data = Collections.singletonMap("status", msg);
        statistics.eventLogger.reportMap("cid_offline_check_state", data);
    }

    /**
     * Saves the status with a next-update time of 0 and clears the backoff.
     */
    @Override
    public void setUpdateState(DownloadStatus status) {
        scheduler.saveOfflineUpdate(status, 0L);
        scheduler.setBackoffDelay(0L);
    }

    @Override
    @Nullable
    public synchronized File getOfflineDir() {
        if (cachedDir == null) {
            String path = scheduler.preferences.getString("whocalls_offline_dir", null);
            File dir = null;
            if (path == null) {
                final List<File> writableStorages = FileUtils.getWritableStorages(context);
                if (writableStorages.isEmpty()) {
                    File files = FileUtils.getExternalFilesDirSafe(context);
                    if (files != null) {
                        dir = new File(files, "cid");
                    }
                } else {
                    dir = new File(writableStorages.get(0), "cid");
                }
            } else {
                dir = new File(path);
            }
            if (dir == null) {
                return null;
            }
            WhoCallsPreferences whoCallsSettingsStorage = this.scheduler;
            {
                String absolutePath = dir.getAbsolutePath();
                whoCallsSettingsStorage.preferences.edit().putString("whocalls_offline_dir", absolutePath).apply();
            }
            // Makes sure the directory exists before it is cached and returned.
            FileUtils.ensureDirectory(dir);
            cachedDir = dir;
        }
        return cachedDir;
    }

    @Override
    @NonNull
    public String getOfflineDirName() {
        return "cid_tmp";
    }

    @Override
    public long getLastUpdateTime() {
        // Returns the value stored under whocalls_offline_next_update_time, or 0 when nothing is
        // stored.
        return scheduler.preferences.getLong("whocalls_offline_next_update_time", 0L);
    }


    @NonNull
    @Override
    public DownloadStatus getUpdateState() {
        // A missing status defaults to ERROR, so a device with no recorded update is treated as
        // failed.
        int status = scheduler.preferences.getInt("whocalls_offline_last_update_status", DownloadStatus.ERROR.ordinal());
        return DownloadStatus.ofOrdinal(status);
    }

    @Override
    public boolean isEnabled() {
        return WhoCallsManager.isSearchAvailable() && WhoCallsManager.isOfflineEnabled();
    }

    @Override
    public void clearUpdateState() {
        // Sets the flag that makes refreshOfflineData skip deleteOfflineData while the feature
        // stays disabled.
        scheduler.setOfflineDirCleared(true);
    }

    /**
     * Retry and update intervals are both one day.
     */
    @Override
    public long getRetryInterval() {
        return UPDATE_PERIOD_MS;
    }

    @Override
    public long getUpdateInterval() {
        return ONE_DAY_MS;
    }

    @Override
    public void onUpdateStarted() {
        statistics.eventLogger.reportMap("cid_offline_update_attempt", (Map<String, String>) null);
    }

    @Override
    public Class<?> getServiceClass() {
        return WhoCallsOfflineService.class;
    }

    @Override
    public void onOfflineDeleted() {
        // Clears the search storage when a session exists; otherwise it does nothing.
        SearchStorage storage = WhoCallsManager.getSearchSession();
        if (storage != null) {
            storage.clear();
        }
    }

    @Override
    public void prepareUpdate() {
        statistics.eventLogger.reportMap("cid_offline_update_job_started", (Map<String, String>) null);
    }

    @Override
    public void onStorageMissing() {
        final long delay = computeRetryDelay();
        scheduler.setBackoffDelay(delay);
        scheduler.saveOfflineUpdate(DownloadStatus.ERROR, System.currentTimeMillis() + delay);
    }

    @Override
    public void resetUpdate() {
        scheduler.setBackoffDelay(0L);
        scheduler.saveOfflineUpdate(DownloadStatus.SUCCESS, System.currentTimeMillis() + NEXT_UPDATE_DELAY_MS);
    }

    /**
     * Doubles the stored backoff and clamps the result. Starting from 0, successive failures give
     * 1, 2, 4 and 8 hours, then 12 hours for each later failure, since 16 is clamped to 12.
     */
    private long computeRetryDelay() {
        long delay = scheduler.getBackoffDelay() * 2;
        // Keep the doubled backoff within [MIN_RETRY_MS, MAX_RETRY_MS]
        if (delay < MIN_RETRY_MS) {
            delay = MIN_RETRY_MS;
        } else if (delay > MAX_RETRY_MS) {
            delay = MAX_RETRY_MS;
        }
        return delay;
    }

    private static final long ONE_DAY_MS = TimeUnit.DAYS.toMillis(1L);
    private static final long UPDATE_PERIOD_MS = TimeUnit.DAYS.toMillis(1L);

    /**
     * Delay after a successful update before the next one is due.
     */
    static final long NEXT_UPDATE_DELAY_MS = TimeUnit.HOURS.toMillis(12L);
    /**
     * Lower and upper bounds for the failure backoff in computeRetryDelay.
     */
    static final long MIN_RETRY_MS = TimeUnit.HOURS.toMillis(1L);
    static final long MAX_RETRY_MS = TimeUnit.HOURS.toMillis(12L);
}
