/*
 * Hosts the offline update controller as a started service driven by intents and AlarmManager.
 * initialize builds the controller, creates a partial wake lock and registers battery and network
 * listeners. handleStartCommand turns an intent with ACTION_OFFLINE_UPDATE into an update or
 * delete run. The TaskHost holds the wake lock during the download, stops the service with
 * stopSelf, and reschedules by setting an alarm that re-sends the same update intent; destroy
 * undoes initialize and cancels both tasks.
 */
package ru.yandex.searchplugin.download;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import com.yandex.android.websearch.util.JobServiceCompat;

import java.util.concurrent.TimeUnit;

import ru.yandex.searchplugin.offline.FreeSpaceProvider;
import ru.yandex.searchplugin.offline.OfflineEnvironment;

public abstract class OfflineUpdateService extends JobServiceCompat.ContextDelegate {
    private static final String ACTION_OFFLINE_UPDATE = "ACTION_OFFLINE_UPDATE";
    private static final String KEY_OFFLINE_UPDATE = "KEY_OFFLINE_UPDATE";
    private static final String KEY_UPDATE_STATUS = "KEY_UPDATE_STATUS";
    private static final String KEY_FEATURE_DISABLED = "KEY_FEATURE_DISABLED";
    /**
     * Upper bound for holding the wake lock: 10 minutes, i.e. 600,000 ms.
     */
    private static final long wakeLockTimeoutMs = TimeUnit.MINUTES.toMillis(10L);
    private PowerManager.WakeLock wakeLock = null;
    private OfflineUpdateController controller;

    /**
     * handleStartCommand needs both the action and this extra, so intents built here always
     * request an update.
     */
    public static Intent createIntent(final Context context, final Class<?> serviceClass) {
        final Intent intent = new Intent(context, serviceClass);
        intent.setAction(ACTION_OFFLINE_UPDATE);
        intent.putExtra(KEY_OFFLINE_UPDATE, true);
        return intent;
    }

    private final OfflineUpdateController.TaskHost taskHost = new OfflineUpdateController.TaskHost() {
        @Override
        public TaskStatus runTask(final TaskRunnable runnable) {
            try {
                // Acquired with a timeout, so the lock lapses after wakeLockTimeoutMs even if
                // release is never reached.
                if (wakeLock != null) {
                    wakeLock.acquire(wakeLockTimeoutMs);
                }
                // Runs synchronously on the calling task thread; the finally block also runs on
                // exceptions, and checks isHeld because the timed lock may already have lapsed and
                // releasing an unheld wake lock throws.
                return runnable.execute();
            } finally {
                // release the wake lock once the task is done
                if (wakeLock != null && wakeLock.isHeld()) {
                    wakeLock.release();
                }
            }
        }

        @Override
        public void stopService() {
            getService().stopSelf();
        }

        @Override
        public void scheduleAlarm(final long timeout) {
            // Request code 0 with FLAG_UPDATE_CURRENT yields the same PendingIntent each time, so
            // cancelling it first leaves at most one pending alarm. The alarm fires at now plus
            // timeout on the RTC clock, e.g. 3,600,000 fires an hour later, and RTC does not wake
            // a sleeping device. AlarmManager exceptions are ignored.
            final AlarmManager manager = (AlarmManager) getContext().getSystemService(Context.ALARM_SERVICE);
            final Intent serviceIntent = createIntent(getContext(), getEnvironment().getServiceClass());
            final PendingIntent pending = PendingIntent.getService(getContext(), 0,
                    serviceIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            if (manager != null && pending != null) {
                try {
                    manager.cancel(pending);
                } catch (final Exception ignore) {
                }
            }
            final long when = System.currentTimeMillis() + timeout;
            if (manager != null && pending != null) {
                try {
                    manager.set(AlarmManager.RTC, when, pending);
                } catch (final Exception ignore) {
                }
            }
        }
    };

    public abstract FreeSpaceProvider getFreeSpaceProvider();

    public abstract OfflineUpdateManager getUpdateManager();

    public OfflineUpdateService(final JobServiceCompat.ServiceRef service) {
        super(service);
    }

    public abstract OfflineEnvironment getEnvironment();

    @Override
    public void initialize() {
        super.initialize();
        getContext();
        final OfflineEnvironment environment = getEnvironment();
        this.controller = OfflineUpdateController.create(
                this.taskHost,
                environment,
                getFreeSpaceProvider(),
                getUpdateManager());
        // Without a PowerManager the lock stays null and runTask runs without one.
        final PowerManager powerManager = (PowerManager) getContext().getSystemService(Context.POWER_SERVICE);
        if (powerManager != null) {
            this.wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "OfflineUpdateService");
        }
        // OfflineUpdateJobService does not register these listeners, so only runs hosted here are
        // cancelled on battery or network changes.
        this.controller.registerCallbacks();
    }

    @Override
    public void destroy() {
        // Order: release the wake lock, detach listeners, cancel both tasks, then the delegate's
        // own teardown.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
        controller.unregisterCallbacks();
        if (controller.updateTask != null) {
            controller.updateTask.cancel(true);
        }
        if (controller.deleteTask != null) {
            controller.deleteTask.cancel(true);
        }
        super.destroy();
    }

    @Override
    public void taskRemoved() {
        // On task removal the update is cancelled and the service stops; a running delete is not
        // cancelled here.
        controller.cancelUpdateTask();
        getService().stopSelf();
    }

    @Override
    public int handleStartCommand(final Intent intent, final int flags, final int startId) {
        // Update wins over delete when both extras are true; START_NOT_STICKY keeps the system
        // from recreating the service after it is killed. Other intents, including null, go to the
        // delegate.
        if (intent != null && ACTION_OFFLINE_UPDATE.equals(intent.getAction())) {
            if (intent.getBooleanExtra(KEY_OFFLINE_UPDATE, false)) {
                final boolean hasFlag = intent.getBooleanExtra(KEY_UPDATE_STATUS, false);
                controller.startUpdateTask(hasFlag);
            } else if (intent.getBooleanExtra(KEY_FEATURE_DISABLED, false)) {
                controller.startDeleteTask();
            }
            return Service.START_NOT_STICKY;
        }
        return super.handleStartCommand(intent, flags, startId);
    }
}
