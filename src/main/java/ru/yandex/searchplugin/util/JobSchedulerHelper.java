/*
 * Schedules JobScheduler jobs on the web search executor and reports the result to an optional
 * callback on that executor's thread. Both async entry points fetch the JobScheduler service and
 * return without calling the callback if it is null. The actual call goes through scheduleJob,
 * which turns IllegalStateException and IllegalArgumentException into RESULT_FAILURE.
 * scheduleUnscheduledJobAsync first scans pending jobs by id and treats a match as success without
 * scheduling again. Non-success results end in InitGuard.ensureInitialized.
 */
package ru.yandex.searchplugin.util;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.os.Build;

import com.yandex.android.InitGuard;
import com.yandex.android.ServiceException;
import com.yandex.android.util.NamedRunnable;
import com.yandex.android.searchaccess.WebSearchAccess;

import java.util.List;

public final class JobSchedulerHelper {
  /**
   * On success this passes schedule()'s result through and returns early; either caught exception
   * skips that return, reaches InitGuard.ensureInitialized(), and yields RESULT_FAILURE.
   */
  static int scheduleJob(final JobScheduler scheduler, final JobInfo jobInfo) {
    try {
      return scheduler.schedule(jobInfo);
    } catch (IllegalStateException e) {
      new JobStateException(e);
    } catch (IllegalArgumentException e) {
      new ServiceNotFoundException("Service not found, " + jobInfo.getService().toString());
    }
    InitGuard.ensureInitialized();

    return JobScheduler.RESULT_FAILURE;
  }

  /**
   * Returns null instead of a list when getAllPendingJobs throws any exception, so callers must
   * treat null as unknown, as scheduleUnscheduledJobAsync does.
   */
  private static List<JobInfo> getPendingJobs(final JobScheduler scheduler) {
    try {
      return scheduler.getAllPendingJobs();
    } catch (Exception e) {
      new PendingJobsException(e);
      InitGuard.ensureInitialized();
      return null;
    }
  }

  public interface ScheduleCallback {
    void onSuccess();

    void onFailure();
  }

  /**
   * isAlreadyScheduled is called instead of onSuccess or onFailure when a pending job with the
   * same id exists; the shown caller never reads its boolean result.
   */
  public interface UnscheduledCallback extends ScheduleCallback {
    boolean isAlreadyScheduled();
  }

  public static void scheduleJobAsync(final Context context, final JobInfo jobInfo, final ScheduleCallback callback) {
    WebSearchAccess.getWebSearch().getExecutor().execute(new NamedRunnable("ScheduleJobAsyncRunnable") {
      @Override
      public final void execute() {
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // A null service ends the task before any callback runs, so callers get neither onSuccess
        // nor onFailure.
        if (scheduler == null) {
          new NullPointerException("JobScheduler is null");
          InitGuard.ensureReady();

          return;
        }

        final int scheduleResult = scheduleJob(scheduler, jobInfo);

        // Any result other than RESULT_SUCCESS goes to onFailure, including the RESULT_FAILURE
        // returned after a caught exception.
        if (callback != null) {
          if (scheduleResult == JobScheduler.RESULT_SUCCESS) {
            callback.onSuccess();
          } else {
            callback.onFailure();
          }
        }

        if (scheduleResult != JobScheduler.RESULT_SUCCESS) {
          new SchedulingFailedException("Scheduling failed: " + scheduleResult);
          InitGuard.ensureInitialized();
        }
      }
    });
  }

  public static void scheduleUnscheduledJobAsync(final Context context, final JobInfo jobInfo, final UnscheduledCallback callback) {
    WebSearchAccess.getWebSearch().getExecutor().execute(new NamedRunnable("ScheduleUnscheduledJobAsyncRunnable") {
      @Override
      public final void execute() {
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (scheduler == null) {
          new NullPointerException("JobScheduler is null");
          InitGuard.ensureReady();

          return;
        }

        int scheduleResult;

        boolean alreadyScheduled = false;

        // Jobs are matched by id only, so a pending job with the same id but different parameters
        // still counts as scheduled; a null list skips the check and the job is scheduled.
        List<JobInfo> pendingJobs = getPendingJobs(scheduler);
        if (pendingJobs != null) {
          for (JobInfo pendingJob : pendingJobs) {
            if (pendingJob.getId() == jobInfo.getId()) {
              alreadyScheduled = true;
              break;
            }
          }
        } else {
          InitGuard.ensureInitialized();
        }

        // An existing job is recorded as RESULT_SUCCESS so the failure branch below is skipped.
        if (alreadyScheduled) {
          scheduleResult = JobScheduler.RESULT_SUCCESS;
          if (callback != null) {
            callback.isAlreadyScheduled();
          }
        } else {
          scheduleResult = scheduleJob(scheduler, jobInfo);
          if (callback != null) {
            if (scheduleResult == JobScheduler.RESULT_SUCCESS) {
              callback.onSuccess();
            } else {
              callback.onFailure();
            }
          }
        }

        if (scheduleResult != JobScheduler.RESULT_SUCCESS) {
          new SchedulingFailedException("Scheduling failed: " + scheduleResult);
          InitGuard.ensureInitialized();
        }
      }
    });
  }

  /**
   * True below API 24: an SDK_INT of 23 returns true and 24 returns false.
   */
  public static boolean isBeforeNougat() {
    return Build.VERSION.SDK_INT < Build.VERSION_CODES.N;
  }

  final static class SchedulingFailedException extends ServiceException {
    SchedulingFailedException(String text) {
      super(text);
    }
  }

  final static class PendingJobsException extends ServiceException {

    PendingJobsException(Exception argException) {
      super(argException);
    }
  }

  final static class ServiceNotFoundException extends ServiceException {

    ServiceNotFoundException(String text) {
      super(text);
    }
  }

  final static class JobStateException extends ServiceException {

    JobStateException(Exception argException) {
      super(argException);
    }
  }
}
