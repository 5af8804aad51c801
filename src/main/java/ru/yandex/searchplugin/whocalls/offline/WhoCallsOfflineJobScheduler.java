/*
 * Acts as the job delegate that WhoCallsOfflineService creates in createJobDelegate. It also
 * offers static helpers that build and submit the offline-update job. scheduleJob builds a JobInfo
 * for WhoCallsOfflineService with OfflineUpdateJobService.createJobBuilder and hands it to
 * JobSchedulerHelper, reporting the outcome through the component's PermissionReporter. The three
 * getters resolve their objects from WhoCallsComponentHolder only when the base class asks for
 * them, after InitGuard.ensureInitialized.
 */
package ru.yandex.searchplugin.whocalls.offline;

import android.app.job.JobInfo;
import com.yandex.android.InitGuard;
import android.content.Context;
import android.os.PersistableBundle;

import androidx.annotation.NonNull;

import com.yandex.android.websearch.util.JobServiceCompat;

import ru.yandex.searchplugin.offline.FreeSpaceProvider;
import ru.yandex.searchplugin.offline.OfflineEnvironment;
import ru.yandex.searchplugin.download.OfflineUpdateJobService;
import ru.yandex.searchplugin.download.OfflineUpdateManager;
import ru.yandex.searchplugin.util.JobSchedulerHelper;
import ru.yandex.searchplugin.whocalls.WhoCallsStateController;
import ru.yandex.searchplugin.whocalls.analytics.PermissionReporter;
import ru.yandex.searchplugin.whocalls.di.WhoCallsComponent;
import ru.yandex.searchplugin.whocalls.di.WhoCallsComponentHolder;

public final class WhoCallsOfflineJobScheduler extends OfflineUpdateJobService {

    WhoCallsOfflineJobScheduler(@NonNull JobServiceCompat.ServiceRef jobRef) {
        super(jobRef);
    }

    /**
     * The notify flag picks the submission path: true goes to scheduleJobAsync and false to
     * scheduleUnscheduledJobAsync. Whichever callback the helper invokes reports the initial delay
     * under the tag ok, error or already.
     */
    public static void scheduleJob(Context context, final long initialDelay, PersistableBundle extras, boolean notify) {
        WhoCallsComponent whoCalls = WhoCallsComponentHolder.getComponent();

        final WhoCallsStateController settings = whoCalls.getNotificationHelper();
        final PermissionReporter reporter = whoCalls.getPermissionReporter();
        final JobSchedulerHelper.UnscheduledCallback callback = new JobSchedulerHelper.UnscheduledCallback() {
            @Override
            public void onSuccess() {
                reporter.reportOfflineScheduleUpdate("ok", initialDelay);
            }

            @Override
            public void onFailure() {
                reporter.reportOfflineScheduleUpdate("error", initialDelay);
            }

            @Override
            public boolean isAlreadyScheduled() {
                reporter.reportOfflineScheduleUpdate("already", initialDelay);
                return false;
            }
        };

        // The extras go into the job unchanged, so JobParameters.getExtras in handleJobStart sees
        // them; scheduleNow passes the default set from createExtras.
        final JobInfo.Builder builder = OfflineUpdateJobService.createJobBuilder(WhoCallsOfflineService.class, context,
                initialDelay, extras);

        JobInfo jobInfo = builder.build();
        if (notify) {
            JobSchedulerHelper.scheduleJobAsync(context, jobInfo, callback);
        } else {
            JobSchedulerHelper.scheduleUnscheduledJobAsync(context, jobInfo, callback);
        }
    }

    /**
     * Schedules with zero delay and default extras. refreshOfflineData passes notifyImmediately as
     * true only for refreshes that do not log init conditions, and handleIntent always passes
     * true.
     */
    public static void scheduleNow(Context context, boolean notifyImmediately) {
        PersistableBundle extras = OfflineUpdateJobService.createExtras();
        scheduleJob(context, 0L, extras, notifyImmediately);
    }


    /**
     * Each getter calls InitGuard.ensureInitialized before reading the component holder;
     * WhoCallsOfflineLauncher repeats the same three lookups for the service side.
     */
    @Override
    public OfflineEnvironment getEnvironment() {
        InitGuard.ensureInitialized();
        return WhoCallsComponentHolder.getComponent().getOfflineCache();
    }

    @Override
    public OfflineUpdateManager getUpdateManager() {
        InitGuard.ensureInitialized();
        return WhoCallsComponentHolder.getComponent().getOfflineDatabase();
    }

    @Override
    public FreeSpaceProvider getFreeSpaceProvider() {
        InitGuard.ensureInitialized();
        return WhoCallsComponentHolder.getComponent().getOfflineScheduler();
    }

}
