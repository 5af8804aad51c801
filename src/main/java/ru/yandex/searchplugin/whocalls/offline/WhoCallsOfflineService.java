/*
 * Hosts the WhoCalls offline-update service, which routes both JobScheduler jobs and started
 * intents through JobServiceCompat delegates. It also holds the static entry points that decide
 * whether offline data is refreshed or deleted. initialize runs its body once, hooks network and
 * battery listeners on non-release builds, and then calls refreshOfflineData. When the offline and
 * search flags from WhoCallsManager both hold, refreshOfflineData either schedules a job on
 * release builds or starts the service directly on other builds; otherwise it deletes offline data
 * unless that is already marked as cleared. A job start with the expected id relaunches the
 * service, and a matching intent schedules an immediate job.
 */
package ru.yandex.searchplugin.whocalls.offline;

import android.app.job.JobParameters;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.os.AsyncTask;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;

import com.yandex.android.searchaccess.WebSearchAccess;
import com.yandex.android.searchaccess.WebSearchComponent;
import com.yandex.android.util.NamedRunnable;
import com.yandex.android.websearch.BatteryWatcher;
import com.yandex.android.websearch.SearchComponent;
import com.yandex.android.websearch.net.NetworkMonitor;
import com.yandex.android.websearch.util.JobServiceCompat;
import com.yandex.android.websearch.util.NetworkType;
import com.yandex.android.websearch.util.PersistableBundleUtils;

import java.util.Map;

import ru.yandex.searchplugin.download.OfflineUpdateController;
import ru.yandex.searchplugin.download.OfflineUpdateManager;
import ru.yandex.searchplugin.services.ServiceRegistry;
import ru.yandex.searchplugin.util.JobSchedulerHelper;
import ru.yandex.searchplugin.whocalls.WhoCallsManager;
import ru.yandex.searchplugin.whocalls.WhoCallsPreferences;
import ru.yandex.searchplugin.whocalls.analytics.PermissionReporter;
import ru.yandex.searchplugin.whocalls.di.WhoCallsComponent;
import ru.yandex.searchplugin.whocalls.di.WhoCallsComponentHolder;

public class WhoCallsOfflineService extends JobServiceCompat.DelegatingJobService {
    private static final String logTag = "JOB_SERVICE_" + WhoCallsOfflineService.class.getSimpleName();
    /**
     * Set on the first initialize call so that later calls return at once and listeners are not
     * added twice.
     */
    private static boolean initialized;

    public static void initialize(Context context) {
        if (initialized) {
            return;
        }
        initialized = true;

        // Release builds rely on JobScheduler. Other builds react to network and battery changes
        // instead, so both listener blocks below run only when isReleaseBuild is false.
        boolean useJobScheduler = isReleaseBuild();
        boolean listenForConditions = !useJobScheduler;

        WhoCallsComponent whoCalls = WhoCallsComponentHolder.getComponent();
        whoCalls.getNotificationHelper();
        SearchComponent webSearch = WebSearchAccess.getWebSearch();
        final NetworkMonitor network = webSearch.getNetwork();
        final BatteryWatcher battery = webSearch.getBatteryWatcher();

        // The application context is captured for the listeners, which outlive this call, rather
        // than the caller's context.
        final Context ctx = context.getApplicationContext();

        if (!useJobScheduler) {
            // Without JobScheduler the update is triggered by network and battery changes
            network.listeners.addListener(info -> onNetworkChanged(network, battery, true, ctx, info));
        }
        if (listenForConditions) {
            // Both listeners pass true as autoUpdateEnabled into
            // OfflineUpdateController.isBatteryOk.
            battery.addListener(status -> onBatteryChanged(true, network, ctx, status));
        }
        // Passes true, so the first refresh logs device conditions and schedules through the
        // non-notify path.
        refreshOfflineData(ctx, true);
    }

    /**
     * logInitConditions also sets the notify flag of scheduleNow to its inverse. The initial
     * refresh (true) uses scheduleUnscheduledJobAsync, and listener-driven refreshes (false) use
     * scheduleJobAsync.
     */
    public static void refreshOfflineData(Context context, boolean logInitConditions) {
        WhoCallsComponent whoCalls = WhoCallsComponentHolder.getComponent();
        whoCalls.getNotificationHelper();

        final WhoCallsPreferences settingsStorage = whoCalls.getSettingsStorage();

        whoCalls.getOverlayPermissionHelper();

        final PermissionReporter reporter = whoCalls.getPermissionReporter();

        final boolean isSupported = WhoCallsManager.isOfflineEnabled();
        final boolean searchAvailable = WhoCallsManager.isSearchAvailable();
        // The start event is reported before the checks, so both enabled and disabled outcomes are
        // recorded.
        reporter.reportOfflineStart(isSupported, searchAvailable);

        if (isSupported && searchAvailable) {
            if (logInitConditions) {
                final SearchComponent searchComponent = WebSearchAccess.getWebSearch();
                // Battery and network state are read on the thread pool and reported as one map
                // event; a null metered value is logged as unknown.
                AsyncTask.THREAD_POOL_EXECUTOR.execute(new NamedRunnable("WhoCallsOfflineInitLog") {
                    @Override
                    public void execute() {
                        BatteryWatcher.BatteryStatus batteryStatus = searchComponent.getBatteryWatcher().getStatus();
                        final NetworkType networkType = searchComponent.getNetwork().getNetworkType();
                        final Boolean isMetered = searchComponent.getNetwork().isMetered();

                        final Map<String, String> data = new ArrayMap<>(4);
                        data.put("charge_type", batteryStatus.source.name());
                        data.put("charge_level", Float.toString(batteryStatus.level));
                        data.put("network", networkType.name());
                        data.put("metered", isMetered == null ? "unknown" : Boolean.toString(isMetered));
                        reporter.eventLogger.reportMap("cid_offline_app_init_conditions", data);
                    }
                });
            }
            // Clearing the flag means a later disable will run deleteOfflineData again.
            settingsStorage.setOfflineDirCleared(false);
            if (isReleaseBuild()) {
                WhoCallsOfflineJobScheduler.scheduleNow(context, !logInitConditions);
            } else {
                // Without JobScheduler the battery broadcast receiver is enabled and the service
                // is started right away.
                BatteryWatcher.BatteryBroadcastReceiver.setEnabled(context, true);
                WhoCallsOfflineLauncher.start(context);
            }
        } else if (!settingsStorage.isOfflineDirCleared()) {
            deleteOfflineData(context);
        }
    }

    /**
     * Refreshes only when the monitor reports cellular-only and OfflineUpdateController accepts
     * the current battery status.
     */
    private static void onNetworkChanged(@NonNull NetworkMonitor network, @NonNull BatteryWatcher battery,
            boolean autoUpdateEnabled, @NonNull Context context, @Nullable NetworkInfo networkInfo) {
        if (network.isCellularOnly()) {
            boolean batteryOk = OfflineUpdateController.isBatteryOk(battery.getStatus(), autoUpdateEnabled);
            if (batteryOk) {
                refreshOfflineData(context, false);
            }
        }
    }

    /**
     * Triggered by battery updates and checks the same two conditions as onNetworkChanged, testing
     * the battery first.
     */
    private static void onBatteryChanged(boolean autoUpdateEnabled, NetworkMonitor network, Context context,
            BatteryWatcher.BatteryStatus batteryStatus) {
        boolean batteryOk = OfflineUpdateController.isBatteryOk(batteryStatus, autoUpdateEnabled);
        if (batteryOk && network.isCellularOnly()) {
            refreshOfflineData(context, false);
        }
    }

    /**
     * The database deletion runs on the web search executor, so the caller does not wait for it.
     * On pre-Nougat devices the battery receiver is also disabled.
     */
    public static void deleteOfflineData(Context context) {
        final OfflineUpdateManager updateManager = WhoCallsComponentHolder.getComponent().getOfflineDatabase();
        WebSearchAccess.getWebSearch().getExecutor().execute(new NamedRunnable("Delete offline runnable") {
            @Override
            public void execute() {
                updateManager.deleteOffline();
            }
        });
        if (JobSchedulerHelper.isBeforeNougat()) {
            BatteryWatcher.BatteryBroadcastReceiver.setEnabled(context, false);
        }
    }

    @NonNull
    @Override
    public JobServiceCompat.ContextDelegate createContextDelegate(@NonNull JobServiceCompat.ServiceRef serviceRef) {
        return new WhoCallsOfflineLauncher(serviceRef);
    }

    @Override
    public void handleJobStart(JobParameters parameters) {
        // Jobs with any other id are ignored. For the matching id, the KEY_OFFLINE_UPDATE extra
        // decides whether the service is launched through WhoCallsOfflineLauncher.
        if (parameters.getJobId() != 380597868) {
            return;
        }
        if (PersistableBundleUtils.getBoolean(parameters.getExtras(), "KEY_OFFLINE_UPDATE")) {
            WhoCallsOfflineLauncher.start(getApplicationContext());
        }
    }

    @Override
    public void handleIntent(Intent intent) {
        // A null intent, any other action, or an absent or false KEY_OFFLINE_UPDATE extra is
        // ignored; otherwise a zero-delay job is scheduled with notify set.
        if (intent == null) {
            return;
        }
        if (!"ACTION_OFFLINE_UPDATE".equals(intent.getAction())) {
            return;
        }
        if (intent.getBooleanExtra("KEY_OFFLINE_UPDATE", false)) {
            WhoCallsOfflineJobScheduler.scheduleNow(getApplicationContext(), true);
        }
    }

    @NonNull
    @Override
    public JobServiceCompat.JobDelegate createJobDelegate(@NonNull JobServiceCompat.ServiceRef jobRef) {
        return new WhoCallsOfflineJobScheduler(jobRef);
    }

    @Override
    public void onCreate() {
        // The base setup runs first, then the log tag is written into the web search tools cache.
        super.onCreate();
        getApplicationContext();
        ((WebSearchComponent) ServiceRegistry.sServices).getWebSearchTools().getCache().write(logTag);
    }

}
