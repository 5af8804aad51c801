/*
 * Dagger Factory for TaskRunner. Each get call starts a new background-priority HandlerThread and
 * returns a TaskRunner that posts runnables to that thread's looper, so runnables from one runner
 * run one at a time in posting order.
 */
package com.yandex.android.websearch.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;

import com.yandex.android.websearch.TaskRunner;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class WorkerProvider implements Factory<TaskRunner> {

    private WorkerThreadFactory threadFactory;

    public WorkerProvider(WorkerThreadFactory threadFactory) {
        this.threadFactory = threadFactory;
    }

    public static TaskRunner createWorker(final WorkerThreadFactory workerThreadFactory) {
        final HandlerThread thread = new HandlerThread("Small-time work thread",
                Process.THREAD_PRIORITY_BACKGROUND) {
        };
        // The thread must be started before getLooper, which returns null for a thread that is not
        // alive.
        thread.start();
        final Handler handler = new Handler(thread.getLooper());
        // The runner is never null, so this check always passes.
        return Preconditions.checkNotNull(new TaskRunner() {
            @Override
            public final void post(final Runnable runnable) {
                handler.post(runnable);
            }

            @Override
            public final void postDelayed(final Runnable runnable, final long delay) {
                handler.postDelayed(runnable, delay);
            }
        }, "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public TaskRunner get() {
        return createWorker(threadFactory);
    }

}
