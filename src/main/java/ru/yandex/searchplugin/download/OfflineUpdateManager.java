/*
 * Does the file-level work of offline updates: gating an attempt on the environment's stored time,
 * running the download through the environment, deleting the offline directory and its sibling,
 * and measuring their combined size. A shared lock guards directory lookup and the
 * delete-and-reset steps, and OfflineUpdateController takes the same lock for its low-space
 * cleanup. Download progress and deletions are posted to the main thread and delivered to weakly
 * held listeners. Every runUpdate result becomes a log message through statusCallback.
 */
package ru.yandex.searchplugin.download;

import com.yandex.android.InitGuard;
import com.yandex.android.websearch.util.FileUtils;
import com.yandex.android.websearch.util.MainThread;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import ru.yandex.searchplugin.offline.OfflineEnvironment;

public final class OfflineUpdateManager {
    /**
     * Maps a task status to the message that is logged.
     */
    private static final TaskStatus.TaskStatusVisitor<String> statusCallback = new TaskStatus.TaskStatusVisitor<String>() {
        @Override
        public String visitSuccess() {
            return "OFFLINE_UPDATE_TASK_STATUS_SUCCESS";
        }

        @Override
        public String visitTimeout(final long timeout, final String message) {
            // Timeout statuses log their own message rather than a fixed tag.
            return message;
        }

        @Override
        public String visitCancelled() {
            return "OFFLINE_UPDATE_TASK_STATUS_CANCELLED";
        }

        @Override
        public String visitNotStarted() {
            return "OFFLINE_UPDATE_TASK_STATUS_NOT_STARTED";
        }

        @Override
        public String visitStarted() {
            return "OFFLINE_UPDATE_TASK_STATUS_STARTED";
        }

        @Override
        public String visitError() {
            return "OFFLINE_UPDATE_TASK_STATUS_ERROR";
        }
    };

    /**
     * Resolves siblingName in the same parent directory, e.g. parent /data/x with name tmp gives
     * /data/x/tmp; used as the temporary directory beside the offline one.
     */
    private static File getSiblingFile(final File fileToTheLeft, final String siblingName) {
        return new File(fileToTheLeft.getParent(), siblingName);
    }

    /**
     * Keys are held weakly, so a listener drops out once nothing else references it; the Boolean
     * values are never read. Notifications iterate this map on the main thread.
     */
    public final Map<DownloadSizeListener, Boolean> listeners = new WeakHashMap<>();

    /**
     * Guards getOfflineDir and the delete sequences; package-private so the controller's low-space
     * cleanup can hold it too.
     */
    final Object lock = new Object();

    /**
     * Progress can arrive on a background thread, so delivery is moved to the main thread.
     */
    private void postDownloadedSize(final long size) {
        MainThread.MainThreadHolder.get().post(() -> notifyDownloadedSize(size));
    }

    /**
     * Iterates the live key set, so a callback must not add or remove listeners or the iteration
     * throws ConcurrentModificationException.
     */
    private void notifyDownloadedSize(final long size) {
        final Set<DownloadSizeListener> listenerSet = this.listeners.keySet();
        for (final DownloadSizeListener listener : listenerSet) {
            listener.onDownloadedSizeChanged(size);
        }
    }

    /**
     * False with no directory, when listFiles returns null (not a directory or an I/O error), or
     * when the directory is empty.
     */
    private boolean hasOfflineFiles() {
        final File offline = getOfflineDir();
        if (offline == null) {
            return false;
        }
        final File[] files = offline.listFiles();
        return files != null && files.length > 0;
    }

    public OfflineUpdateManager(final OfflineEnvironment environment) {
        this.environment = environment;
    }

    /**
     * Java monitors are reentrant, so callers already holding lock, such as deleteOffline, do not
     * block here.
     */
    private File getOfflineDir() {
        synchronized (lock) {
            return environment.getOfflineDir();
        }
    }

    final OfflineEnvironment environment;

    /**
     * Sums the offline directory and its sibling; returns 0 with no directory, and on IOException
     * calls InitGuard.reset and returns 0.
     */
    public long getOfflineSize() {
        final File offlineDir = getOfflineDir();
        if (offlineDir == null) {
            return 0L;
        }
        try {
            return FileUtils.sizeOf(offlineDir) +
                    FileUtils.sizeOf(getSiblingFile(offlineDir, environment.getOfflineDirName()));
        } catch (final IOException e) {
            InitGuard.reset();
            return 0L;
        }
    }

    public TaskStatus runUpdate(final Cancellable task) {
        // Positive means the stored time is still ahead of now: a value 60,000 ms in the future
        // yields TimeoutStatus(60000), which the controller turns into an alarm 60,000 ms later.
        final long timeout = this.environment.getLastUpdateTime() - System.currentTimeMillis();
        TaskStatus status;
        if (timeout > 0) {
            new StringBuilder("Timeout not passed, ").append(timeout / 1000).append("s remaining");
            status = new TaskStatus.TimeoutStatus(timeout);
        } else {
            try {
                // Cancellation is checked only here, before the download; task is not passed on to
                // startUpdate.
                if (task.isCancelled()) {
                    status = TaskStatus.cancelled;
                } else {
                    final File offlineDir = getOfflineDir();
                    if (offlineDir == null) {
                        environment.onStorageMissing();
                        status = TaskStatus.error;
                    } else {
                        status = environment.startUpdate(offlineDir,
                                getSiblingFile(offlineDir, environment.getOfflineDirName()),
                                new DownloadProgressListener() {
                                    @Override
                                    public void onDownloadedSizeChanged(final long size) {
                                        postDownloadedSize(size);
                                    }
                                });
                    }
                }
            } catch (final Exception e) {
                // Any exception from the steps above becomes an error status after
                // InitGuard.reset.
                new StringBuilder("Unknown error: ").append(e.getMessage());
                InitGuard.reset();
                status = TaskStatus.error;
            }
        }
        // Logged for every outcome, including the timeout path.
        environment.logMessage(status.accept(statusCallback));
        return status;
    }

    /**
     * Callers hold lock. Does nothing with no directory or an empty one, so a non-empty sibling
     * alone is not deleted; otherwise measures the size first, removes both directories, notifies
     * the environment and posts 0 to listeners.
     */
    void deleteOfflineFiles() {
        final File offlineDir = getOfflineDir();
        if (offlineDir == null) {
            return;
        }
        if (!hasOfflineFiles()) {
            return;
        }
        final long offlineSize = getOfflineSize();
        FileUtils.deleteFiles(offlineDir, true, null);
        FileUtils.deleteFiles(
                getSiblingFile(offlineDir, environment.getOfflineDirName()),
                true, null);
        environment.onOfflineDeleted();

        postDownloadedSize(0L);
        "Offline deleted, freed: ".concat(String.valueOf(offlineSize));
    }

    /**
     * State is set to SUCCESS and then cleared even when there were no files to delete.
     */
    public void deleteOffline() {
        synchronized (lock) {
            deleteOfflineFiles();
            environment.setUpdateState(DownloadStatus.SUCCESS);
            environment.clearUpdateState();
        }
    }
}
