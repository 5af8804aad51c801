package ru.yandex.searchplugin.offline;

import android.content.Context;
import android.os.PersistableBundle;

import com.yandex.android.websearch.BatteryWatcher;
import com.yandex.android.websearch.util.NetworkType;

import java.io.File;

import ru.yandex.searchplugin.download.DownloadProgressListener;
import ru.yandex.searchplugin.download.DownloadStatus;
import ru.yandex.searchplugin.download.TaskStatus;

/**
 * Hooks the offline update code relies on: scheduling, persisted update state, storage locations
 * and logging.
 */
public interface OfflineEnvironment {

    /**
     * Build a new job and schedule it.
     *
     * @param batteryStatus battery status at time of scheduling a job
     * @param networkType   network type
     * @param metered       whether the network is metered or free
     * @param freeSpace     free space on the storage, in bytes
     */
    void scheduleUpdate(BatteryWatcher.BatteryStatus batteryStatus,
                        NetworkType networkType,
                        Boolean metered,
                        long freeSpace);

    long getLastUpdateTime();

    long getUpdateInterval();

    DownloadStatus getUpdateState();

    void setUpdateState(DownloadStatus status);

    void recordFreeSpace(long freeSpace);

    boolean isEnabled();

    /**
     * May return null; the manager and controller treat null as missing storage.
     */
    File getOfflineDir();

    String getOfflineDirName();

    void onUpdateStarted();

    void onOfflineDeleted();

    void onStorageMissing();

    void prepareUpdate();

    /**
     * The manager passes as tempDir the sibling of offlineDir named by getOfflineDirName. The
     * returned status is logged by the manager.
     */
    TaskStatus startUpdate(File offlineDir,
                           File tempDir,
                           DownloadProgressListener progressListener);

    void clearUpdateState();

    void resetUpdate();

    boolean isNetworkAvailable();

    void scheduleJob(final Context context,
                     final long timeout,
                     final PersistableBundle extras);

    long getRetryInterval();

    Class<?> getServiceClass();

    void logMessage(String message);
}
