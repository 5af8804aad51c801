/*
 * Hosts the offline update controller inside a JobScheduler job. createJobBuilder and createExtras
 * describe the job (minimum delay, unmetered network, linear backoff, plus battery and
 * download-size hints on newer platforms) and mark it as an update request. initialize must run
 * before startJob, since it builds the controller from the environment, free-space provider and
 * manager the subclass supplies. startJob keeps the job parameters so the TaskHost can later
 * finish the job, and the host reschedules by asking the environment for a new job rather than
 * setting an alarm.
 */
package ru.yandex.searchplugin.download;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.os.PersistableBundle;

import com.yandex.android.websearch.util.JobServiceCompat;
import com.yandex.android.websearch.util.PersistableBundleUtils;

import java.util.concurrent.TimeUnit;

import ru.yandex.searchplugin.offline.FreeSpaceProvider;
import ru.yandex.searchplugin.offline.OfflineEnvironment;

public abstract class OfflineUpdateJobService extends JobServiceCompat.JobDelegate {
    private static final String KEY_OFFLINE_UPDATE = "KEY_OFFLINE_UPDATE";
    private static final String KEY_UPDATE_STATUS = "KEY_UPDATE_STATUS";
    private static final String KEY_FEATURE_DISABLED = "KEY_FEATURE_DISABLED";
    /**
     * Linear backoff base of 10,000 ms: retry n waits about n × 10,000 ms.
     */
    private static final long backoffDelayMs = TimeUnit.SECONDS.toMillis(10L);
    private JobParameters jobParams;
    private OfflineUpdateController controller;

    public static JobInfo.Builder createJobBuilder(final Class<?> serviceClass,
                                                   final Context context,
                                                   final long delay,
                                                   final PersistableBundle extras) {
        // The job id is a fixed constant, so scheduling again replaces a pending job with that id;
        // delay is the minimum latency in milliseconds.
        final JobInfo.Builder builder = new JobInfo.Builder(380597868, new ComponentName(context.getPackageName(), serviceClass.getName()))
                .setExtras(extras)
                .setMinimumLatency(delay)
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_UNMETERED)
                .setRequiresCharging(false)
                // schedule a task with minimum interval between retries
                .setBackoffCriteria(backoffDelayMs, JobInfo.BACKOFF_POLICY_LINEAR);
        // Battery-not-low can only be required from API 26.
        if (Build.VERSION_CODES.O <= Build.VERSION.SDK_INT) {
            builder.setRequiresBatteryNotLow(true);
        }
        // From API 28, declares an expected download of 20,971,520 bytes (20 × 1024 × 1024) and no
        // upload.
        if (Build.VERSION_CODES.P <= Build.VERSION.SDK_INT) {
            builder.setEstimatedNetworkBytes(20971520L, 0L);
        }
        return builder;
    }

    /**
     * Extras for an update request; scheduleAlarm passes these, and startJob checks
     * KEY_OFFLINE_UPDATE before the delete key.
     */
    public static PersistableBundle createExtras() {
        final PersistableBundle bundle = new PersistableBundle();
        bundle.putInt(KEY_OFFLINE_UPDATE, 1);
        return bundle;
    }

    public OfflineUpdateJobService(final JobServiceCompat.ServiceRef service) {
        super(service);
    }

    public abstract OfflineEnvironment getEnvironment();

    public abstract OfflineUpdateManager getUpdateManager();

    public abstract FreeSpaceProvider getFreeSpaceProvider();

    /**
     * Host for job runs: runTask executes inline with no wake lock, stopService ends the job with
     * no reschedule request, and scheduleAlarm hands the delay to environment.scheduleJob with
     * update extras.
     */
    private final OfflineUpdateController.TaskHost taskHost = new OfflineUpdateController.TaskHost() {
        @Override
        public TaskStatus runTask(final TaskRunnable runnable) {
            return runnable.execute();
        }

        @Override
        public void stopService() {
            // Skipped until startJob has stored parameters, since jobFinished needs them.
            if (jobParams != null) {
                getService().jobFinished(jobParams, false);
            }
        }

        @Override
        public void scheduleAlarm(final long timeout) {
            getEnvironment().scheduleJob(getContext(), timeout, createExtras());
        }
    };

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

    }

    @Override
    public boolean startJob(final JobParameters params) {
        // Stored before any task starts, so stopService can always find them.
        this.jobParams = params;
        final PersistableBundle extras = params.getExtras();
        // An update request wins when both keys are set; with neither key nothing starts.
        if (PersistableBundleUtils.getBoolean(extras, KEY_OFFLINE_UPDATE)) {
            final boolean hasFlag = PersistableBundleUtils.getBoolean(extras, KEY_UPDATE_STATUS);
            controller.startUpdateTask(hasFlag);
        } else if (PersistableBundleUtils.getBoolean(extras, KEY_FEATURE_DISABLED)) {
            controller.startDeleteTask();
        }
        // Returning true reports the work as ongoing; the job ends when stopService calls
        // jobFinished.
        return true;
    }

    @Override
    public boolean stopJob() {
        // Only the update task is cancelled; a delete task keeps running.
        controller.cancelUpdateTask();
        return true;
    }
}
