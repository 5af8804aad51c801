/*
 * Coordinates offline-data update and delete runs for a host service, which supplies a TaskHost
 * for running work, stopping itself and scheduling the next attempt. startUpdateTask and
 * startDeleteTask create or reuse a NamedAsyncTask and run it on the controller's executor. An
 * UpdateTask checks free space, network, battery and the enabled flag before handing the download
 * to OfflineUpdateManager through the host; otherwise it asks the environment to schedule a job.
 * Completed tasks tell the host to stop, and an update also picks its next alarm from the returned
 * TaskStatus, while optional battery and network listeners cancel a running update.
 */
package ru.yandex.searchplugin.download;

import android.net.NetworkInfo;
import android.os.AsyncTask;

import com.yandex.android.util.ExecutorFactory;
import com.yandex.android.util.NamedAsyncTask;
import com.yandex.android.websearch.BatteryWatcher;
import com.yandex.android.websearch.SearchComponent;
import com.yandex.android.websearch.net.NetworkMonitor;
import com.yandex.android.websearch.util.FileUtils;
import com.yandex.android.websearch.util.Sentinel;

import java.io.File;
import java.util.concurrent.ExecutorService;

import javax.inject.Provider;

import ru.yandex.searchplugin.offline.FreeSpaceProvider;
import ru.yandex.searchplugin.offline.OfflineEnvironment;
import ru.yandex.searchplugin.offline.websearch.WebSearchAccess;

public final class OfflineUpdateController {
    /**
     * Implemented by OfflineUpdateJobService and OfflineUpdateService, so the same controller can
     * run under a scheduled job or a started service.
     */
    interface TaskHost {
        interface TaskRunnable {
            TaskStatus execute();
        }

        /**
         * Must return the runnable's status; both hosts here call execute directly on the calling
         * background thread.
         */
        TaskStatus runTask(TaskRunnable runnable);

        void stopService();

        /**
         * timeout is a delay in milliseconds from now before the next update attempt.
         */
        void scheduleAlarm(final long timeout);
    }

    private final TaskHost taskHost;
    private final ExecutorService executor;
    final BatteryWatcher batteryWatcher;
    final NetworkMonitor networkWatcher;
    final OfflineUpdateManager manager;
    final FreeSpaceProvider freeSpaceProvider;
    final OfflineEnvironment environment;
    /**
     * Kept so unregisterCallbacks can remove the exact listener instance; evaluating the method
     * reference again would give a different object.
     */
    private NetworkMonitor.ListenerRegistry.Listener networkCallback;
    private BatteryWatcher.StatusListener batteryCallback;

    /**
     * Last update and delete tasks, reused by startTask until they finish; OfflineUpdateService
     * reads them directly when it is destroyed.
     */
    NamedAsyncTask<Void, Void, ?> updateTask;
    NamedAsyncTask<Void, Void, ?> deleteTask;

    private OfflineUpdateController(final OfflineUpdateManager manager,
                                    final OfflineEnvironment environment,
                                    final NetworkMonitor networkWatcher,
                                    final FreeSpaceProvider freeSpaceProvider,
                                    final BatteryWatcher batteryWatcher,
                                    final ExecutorService executor,
                                    final TaskHost taskHost) {
        this.manager = manager;
        this.environment = environment;
        this.networkWatcher = networkWatcher;
        this.freeSpaceProvider = freeSpaceProvider;
        this.batteryWatcher = batteryWatcher;
        this.executor = executor;
        this.taskHost = taskHost;
    }

    /**
     * Takes the network monitor and battery watcher from the global web search component, so
     * ServiceRegistry.sServices must already be set; each controller gets its own new executor.
     */
    static OfflineUpdateController create(final TaskHost taskHost,
                                          final OfflineEnvironment environment,
                                          final FreeSpaceProvider freeSpaceProvider,
                                          final OfflineUpdateManager manager) {
        final ExecutorService executor = ExecutorFactory.createSingleThreadExecutor("OfflineUpdateService");
        final SearchComponent searchComponent = WebSearchAccess.getSettings();
        return new OfflineUpdateController(
                manager,
                environment,
                searchComponent.getNetwork(),
                freeSpaceProvider,
                searchComponent.getBatteryWatcher(),
                executor,
                taskHost);
    }

    /**
     * Returns false at a level of 20.0 or below; above that, true when ignoreSource is set,
     * otherwise only for charge sources declared at or after USB in ChargeSource. For example 20.0
     * fails and 20.5 passes with ignoreSource true; every caller here passes true, so only the
     * level decides.
     */
    public static boolean isBatteryOk(final BatteryWatcher.BatteryStatus status, final boolean ignoreSource) {
        if (status.level <= 20.0f) {
            return false;
        }
        return ignoreSource || status.source.ordinal() >= BatteryWatcher.ChargeSource.USB.ordinal();
    }

    /**
     * Reuses task unless it is null or FINISHED, in which case createMethod supplies a new one,
     * then executes it only if it is not RUNNING. A pending task is therefore started, while a
     * running one is returned untouched even after cancel; the caller must store the result to
     * reuse it next time.
     */
    private NamedAsyncTask<Void, Void, ?> startTask(final NamedAsyncTask<Void, Void, ?> task,
                                                    final Provider<NamedAsyncTask> createMethod) {
        NamedAsyncTask<Void, Void, ?> result = task;

        if (task == null || AsyncTask.Status.FINISHED == task.getStatus()) {
            result = createMethod.get();
        }

        if (result.getStatus() != AsyncTask.Status.RUNNING) {
            result.executeOnExecutor(this.executor, new Void[0]);
        }
        return result;
    }

    /**
     * Battery listener: cancels the update task once the level reaches 20.0 or below; ignoreSource
     * is true, so a change of charge source alone does not cancel.
     */
    private void onBatteryChanged(final BatteryWatcher.BatteryStatus bStatus) {
        if (updateTask != null && !isBatteryOk(bStatus, true)) {
            updateTask.cancel(true);
        }
    }

    /**
     * Network listener: cancels the update task whenever the monitor reports isCellularOnly as
     * false, the same test runUpdate uses before starting a download.
     */
    private void onNetworkChanged(final NetworkInfo info) {
        if (updateTask != null && !networkWatcher.isCellularOnly()) {
            new StringBuilder().append("Cancelled: poor connection: ")
                    .append(networkWatcher.getNetworkType())
                    .append("; metered=").append(networkWatcher.isMetered());
            updateTask.cancel(true);
        }
    }

    private NamedAsyncTask createDeleteTask() {
        return new DeleteTask();
    }

    private NamedAsyncTask createUpdateTask() {
        return new UpdateTask();
    }

    /**
     * DeleteTask.runDelete repeats this cancellation on the executor before calling deleteOffline;
     * cancel(true) may interrupt the update's worker thread.
     */
    public final void startDeleteTask() {
        // cancel a running update before deleting
        final NamedAsyncTask runningUpdate = updateTask;
        if (runningUpdate != null) {
            runningUpdate.cancel(true);
        }
        this.deleteTask = startTask(this.deleteTask, this::createDeleteTask);
    }

    /**
     * prepareUpdate runs before the task is started or reused. With fromReceiver set, a state
     * other than SUCCESS is read and written back through setUpdateState, while SUCCESS is left as
     * it is.
     */
    public final void startUpdateTask(final boolean fromReceiver) {
        environment.prepareUpdate();
        if (fromReceiver) {
            final DownloadStatus statusBefore = environment.getUpdateState();
            if (statusBefore != DownloadStatus.SUCCESS) {
                environment.setUpdateState(statusBefore);
            }
        }
        // this call will start a new task if updateTask is null or has been finished
        this.updateTask = startTask(this.updateTask, this::createUpdateTask);
    }

    /**
     * Registers battery and network state listeners.
     */
    final void registerCallbacks() {
        // Unregisters first, so calling this twice never leaves duplicate listeners registered.
        unregisterCallbacks();
        networkCallback = this::onNetworkChanged;
        networkWatcher.listeners.addListener(networkCallback);
        batteryCallback = this::onBatteryChanged;
        batteryWatcher.addListener(batteryCallback);
    }

    /**
     * Detaches all callbacks.
     */
    final void unregisterCallbacks() {
        // Each listener is removed only if registered and then nulled, so repeated calls are
        // harmless.
        if (networkCallback != null) {
            networkWatcher.listeners.removeListener(networkCallback);
            networkCallback = null;
        }
        if (batteryCallback != null) {
            batteryWatcher.removeListener(batteryCallback);
            batteryCallback = null;
        }
    }

    /**
     * Only requests cancellation; onCancelled then dispatches a cancelled status, which stops the
     * host without scheduling anything.
     */
    public final void cancelUpdateTask() {
        final NamedAsyncTask task = this.updateTask;
        if (task != null) {
            task.cancel(true);
        }
    }

    /**
     * Background update attempt whose status dispatchResult turns into an optional alarm plus a
     * host stop.
     */
    final class UpdateTask extends NamedAsyncTask {

        private UpdateTask() {
            super("OfflineUpdate");
        }

        /**
         * Success schedules the next run after the environment's update interval, a timeout after
         * its remaining milliseconds clamped to at least 0, and an error a retry only while
         * isCellularOnly is true; cancelled, not started and started schedule nothing. For example
         * a TimeoutStatus of 5000 sets an alarm 5000 ms ahead. stopService follows every status.
         */
        private void dispatchResult(final TaskStatus status) {
            status.accept(new TaskStatus.TaskStatusVisitor<Object>() {
                @Override
                public Object visitSuccess() {
                    taskHost.scheduleAlarm(environment.getUpdateInterval());
                    return Sentinel.SENTINEL;
                }

                @Override
                public Object visitTimeout(final long timeout, final String message) {
                    taskHost.scheduleAlarm(Math.max(0, timeout));
                    return Sentinel.SENTINEL;
                }

                @Override
                public Object visitCancelled() {
                    return Sentinel.SENTINEL;
                }

                @Override
                public Object visitNotStarted() {
                    return Sentinel.SENTINEL;
                }

                @Override
                public Object visitStarted() {
                    // The update was handed to a scheduled job instead; no alarm is needed.
                    return Sentinel.SENTINEL;
                }

                @Override
                public Object visitError() {
                    if (networkWatcher.isCellularOnly()) {
                        taskHost.scheduleAlarm(environment.getRetryInterval());
                    }
                    return Sentinel.SENTINEL;
                }
            });
            taskHost.stopService();
        }

        /**
         * Runs on the executor thread. Free space is measured with logging on; level 1 wipes
         * offline data, while any other level below 3 only fails the preconditions.
         */
        private TaskStatus runUpdate() {

            final int spaceLevel = freeSpaceProvider.getSpaceLevel(true);
            // With DefaultFreeSpaceProvider, level 1 means 0 to 209,715,200 available bytes, e.g.
            // 100,000,000; files are deleted and the update reset under manager.lock, the same
            // lock deleteOffline holds.
            if (spaceLevel == 1) {
                synchronized (manager.lock) {
                    manager.deleteOfflineFiles();
                    manager.environment.resetUpdate();
                }
                return TaskStatus.notStarted;
            }

            // All four must hold: network available, feature enabled, level 3 (more than
            // 524,288,000 bytes with the default provider) and battery level above 20.0.
            final boolean conditionsMet = environment.isNetworkAvailable()
                    && environment.isEnabled()
                    && spaceLevel >= 3
                    && isBatteryOk(batteryWatcher.getStatus(), true);

            boolean offlineAvailable = false;
            if (conditionsMet) {
                // Even with every condition met, the download starts only when isCellularOnly
                // reports true; otherwise offlineAvailable stays false.
                if (!networkWatcher.isCellularOnly()) {
                    final StringBuilder builder = new StringBuilder();
                    builder.append("Will not update offline: ");
                    builder.append("network is not good enough: ");
                    builder.append(networkWatcher.getNetworkType());
                    builder.append(";  metered=");
                    builder.append(networkWatcher.isMetered());
                } else {
                    offlineAvailable = true;
                }
            }

            if (offlineAvailable) {
                // Any queued or running delete is cancelled before the download begins.
                if (deleteTask != null) {
                    deleteTask.cancel(true);
                }
                environment.onUpdateStarted();
                // The host runs runWithCancellation, which lets OfflineUpdateManager poll this
                // task's cancelled flag.
                return taskHost.runTask(this::runWithCancellation);
            }
            // we can not update now
            if (environment.isEnabled()) {
                // initialize a job with relevant requirements
                final File offlineDir = environment.getOfflineDir();
                // freeSpace is -1 when the environment has no offline directory.
                final long freeSpace = offlineDir != null ? FileUtils.getFreeSpace(offlineDir) : -1L;
                environment.scheduleUpdate(batteryWatcher.getStatus(),
                        networkWatcher.getNetworkType(),
                        networkWatcher.isMetered(),
                        freeSpace);
            }
            // Started is returned whether or not a job was scheduled, so dispatchResult sets no
            // alarm and only stops the host.
            return TaskStatus.started;
        }

        private TaskStatus runWithCancellation() {
            return manager.runUpdate(this::isCancelled);
        }

        @Override
        public Object runInBackground() {
            return runUpdate();
        }

        /**
         * Called instead of onPostExecute once the task is cancelled, so a cancelled run also
         * stops the host, without rescheduling.
         */
        @Override
        protected void onCancelled() {
            dispatchResult(TaskStatus.cancelled);
        }

        @Override
        protected void onPostExecute(final Object result) {
            dispatchResult((TaskStatus) result);
        }
    }

    /**
     * Deletes offline data on the controller's executor and stops the host after a normal finish.
     */
    final class DeleteTask extends NamedAsyncTask {

        private DeleteTask() {
            super("OfflineDelete");
        }

        /**
         * Cancels any update again from the background thread, then deleteOffline removes files
         * under the manager's lock.
         */
        private Void runDelete() {
            if (updateTask != null) {
                updateTask.cancel(true);
            }
            manager.deleteOffline();
            return null;
        }

        @Override
        public Object runInBackground() {
            return runDelete();
        }

        @Override
        protected void onPostExecute(final Object ignore) {
            taskHost.stopService();
        }
    }
}
