/*
 * Adapts Android's JobService to two delegate styles, chosen once in onCreate. When isReleaseBuild
 * is true, a JobDelegate from the subclass runs jobs and intents go to handleIntent. Otherwise a
 * ContextDelegate handles start commands and jobs run synchronously through handleJobStart.
 * Lifecycle callbacks flow from the service through ServiceDelegate to a ServiceBase. ServiceBase
 * exposes initialize, taskRemoved and destroy hooks. The delegate exists only between onCreate and
 * onDestroy, and job callbacks check for its absence.
 */
package com.yandex.android.websearch.util;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.yandex.android.InitGuard;
import ru.yandex.searchplugin.util.JobSchedulerHelper;

public final class JobServiceCompat {

    public abstract static class DelegatingJobService extends JobService {

        /**
         * Set at the end of onCreate and cleared in onDestroy. mCreated and mDestroyed are only
         * read by describe.
         */
        private ServiceDelegate mDelegate = null;
        private boolean mCreated = false;
        private boolean mDestroyed = false;

        /**
         * True exactly when JobSchedulerHelper.isBeforeNougat() is false. This selects the
         * JobDelegate path in onCreate.
         */
        public static boolean isReleaseBuild() {
            return !JobSchedulerHelper.isBeforeNougat();
        }

        @Override
        public void onCreate() {
            super.onCreate();

            final boolean releaseBuild = isReleaseBuild();
            final ServiceDelegate delegate;
            // ServiceRef's constructor is private, so only code inside JobServiceCompat can create
            // the reference handed to the delegate factories.
            final ServiceRef ref = new ServiceRef(this);
            if (releaseBuild) {
                // Qualified creation binds the inner delegate to this service instance, so it can
                // call this service's abstract hooks.
                delegate = this.new ServiceContextImpl(createJobDelegate(ref));
            } else {
                delegate = this.new ServiceDelegateImpl(createContextDelegate(ref));
            }

            // initialize runs before the delegate is stored and before mCreated is set.
            delegate.getContext().initialize();
            mDelegate = delegate;
            mCreated = true;
        }

        @Override
        public void onDestroy() {
            mDestroyed = true;
            // destroy runs before the field is cleared. After that, onStartJob and onStopJob take
            // their null branches.
            mDelegate.getContext().destroy();
            mDelegate = null;
            super.onDestroy();
        }

        @Override
        public int onStartCommand(final Intent intent, final int flags, final int startId) {
            return mDelegate.handleStartCommand(intent, flags, startId);
        }

        @Override
        public boolean onStartJob(final JobParameters jobParameters) {
            // Reads the field once, so the null check and the call use the same delegate.
            final ServiceDelegate delegate = mDelegate;
            if (delegate == null) {
                new StartJobError(describe(jobParameters));
                InitGuard.reset();
                // In JobScheduler terms, returning false means no work remains for this job.
                return false;
            } else {
                return delegate.startJob(jobParameters);
            }
        }

        @Override
        public boolean onStopJob(final JobParameters jobParameters) {
            final ServiceDelegate delegate = mDelegate;
            if (delegate == null) {
                new StopJobError(describe(jobParameters));
                InitGuard.ensureInitialized();
                return false;
            } else {
                return delegate.stopJob();
            }
        }

        @Override
        public void onTaskRemoved(final Intent rootIntent) {
            mDelegate.getContext().taskRemoved();
            super.onTaskRemoved(rootIntent);
        }

        @NonNull
        private String describe(final JobParameters jobParameters) {
            return "Service " + this.getClass().getName() + ", " +
                    "mCreated=" + mCreated + ", mDestroyed=" + mDestroyed + ", " +
                    "jobId=" + jobParameters.getJobId();
        }

        // Runs JobService's own onStartCommand, bypassing the delegate
        private int superOnStartCommand(final Intent intent, final int flags, final int startId) {
            // Private, but reachable from ContextDelegate because both are nested in
            // JobServiceCompat.
            return super.onStartCommand(intent, flags, startId);
        }

        /**
         * Called only on the isReleaseBuild path. createContextDelegate is used on the other path.
         */
        protected abstract JobDelegate createJobDelegate(ServiceRef ref);

        protected abstract ContextDelegate createContextDelegate(ServiceRef ref);

        /**
         * Called only by ServiceContextImpl, for each start command.
         */
        protected abstract void handleIntent(Intent intent);

        /**
         * Called only by ServiceDelegateImpl. The job must finish inside this call, because
         * startJob reports it done right after.
         */
        protected abstract void handleJobStart(JobParameters params);


        /**
         * Both error types carry the describe text for a job callback that arrived with no
         * delegate.
         */
        static final class StopJobError extends NullPointerException {
            private StopJobError(final String description) {
                super(description);
            }
        }

        static final class StartJobError extends NullPointerException {
            private StartJobError(final String description) {
                super(description);
            }
        }

        /**
         * Delegate for the non-release path. Start commands go to the ContextDelegate, and jobs
         * run synchronously through handleJobStart.
         */
        final class ServiceDelegateImpl extends ServiceDelegate {

            private final ContextDelegate delegate;

            ServiceDelegateImpl(final ContextDelegate delegate) {
                this.delegate = delegate;
            }

            @Override
            final int handleStartCommand(final Intent intent, final int flags, final int startId) {
                return delegate.handleStartCommand(intent, flags, startId);
            }

            @Override
            final ServiceBase getContext() {
                return delegate;
            }

            @Override
            final boolean startJob(final JobParameters params) {
                DelegatingJobService.this.handleJobStart(params);
                return false; // the work is done!
            }

            @Override
            final boolean stopJob() {
                return false; // don't reschedule
            }
        }

        /**
         * Delegate for the release path. Jobs are forwarded to the JobDelegate, whose return
         * values go straight back to JobScheduler.
         */
        final class ServiceContextImpl extends ServiceDelegate {

            private final JobDelegate delegate;

            ServiceContextImpl(final JobDelegate delegate) {
                this.delegate = delegate;
            }

            @Override
            final int handleStartCommand(final Intent intent, final int flags, final int startId) {
                handleIntent(intent);
                // Calling JobService's own onStartCommand avoids the override, which would route
                // back into this delegate and recurse.
                return DelegatingJobService.super.onStartCommand(intent, flags, startId);
            }

            @Override
            final ServiceBase getContext() {
                return delegate;
            }

            @Override
            final boolean startJob(final JobParameters params) {
                return delegate.startJob(params);
            }

            @Override
            final boolean stopJob() {
                return delegate.stopJob();
            }
        }

        /**
         * Internal bridge between the service callbacks and the chosen ServiceBase.
         */
        abstract static class ServiceDelegate {
            abstract int handleStartCommand(Intent intent, int flags, int startId);

            abstract ServiceBase getContext();

            abstract boolean startJob(JobParameters params);

            abstract boolean stopJob();
        }

    }

    /**
     * Base for both delegate kinds. It holds the owning service, and its lifecycle hooks do
     * nothing unless overridden.
     */
    public static abstract class ServiceBase {
        private final DelegatingJobService service;

        protected ServiceBase(final DelegatingJobService service) {
            this.service = service;
        }

        public void initialize() {
        }

        protected void taskRemoved() {
        }

        public void destroy() {
        }

        public Context getContext() {
            return service.getApplicationContext();
        }

        public final DelegatingJobService getService() {
            return service;
        }
    }

    /**
     * Delegate for the non-release path. By default its start commands get JobService's standard
     * result.
     */
    public static abstract class ContextDelegate extends ServiceBase {

        public ContextDelegate(final ServiceRef ref) {
            super(ref.service);
        }

        @Override
        public final Context getContext() {
            return getService().getApplicationContext();
        }

        public int handleStartCommand(final Intent intent, final int flags, final int startId) {
            return getService().superOnStartCommand(intent, flags, startId);
        }
    }

    /**
     * Delegate for the release path. Its startJob and stopJob results are returned to JobScheduler
     * unchanged.
     */
    public static abstract class JobDelegate extends ServiceBase {

        public JobDelegate(final ServiceRef ref) {
            super(ref.service);
        }

        protected abstract boolean startJob(JobParameters params);

        protected abstract boolean stopJob();
    }

    /**
     * Only JobServiceCompat can construct one, and in the shown code that happens only in
     * onCreate, so delegates are tied to a live service.
     */
    public static final class ServiceRef {
        final DelegatingJobService service;

        private ServiceRef(final DelegatingJobService service) {
            this.service = service;
        }
    }

}
