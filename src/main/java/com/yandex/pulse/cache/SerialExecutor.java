/*
 * runningTask, guarded by the queue lock, is non-null while a task is in flight; execute starts
 * the chain only when it is null, and each finished task pulls the next one.
 */
package com.yandex.pulse.cache;

import android.os.Binder;
import android.os.Process;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

// Runs submitted tasks one at a time on the delegate executor.
public final class SerialExecutor implements Executor {
    private final ArrayDeque<Runnable> queue = new ArrayDeque<>();
    private final Executor delegate;
    private Runnable runningTask;

    public SerialExecutor(Executor _executor) {
        delegate = _executor;
    }

    private void runNext() {
        synchronized(this.queue) {
            // When the queue is empty runningTask becomes null, so the next execute call restarts
            // the chain.
            runningTask = queue.poll();
            if(runningTask != null)
                delegate.execute(runningTask);
        }
    }

    private void runTask(Runnable task) {
        try {
            // Each task runs at background priority 10 on the delegate's thread.
            Process.setThreadPriority(10);
            task.run();
            Binder.flushPendingCommands();
        } finally {
            // Runs in finally so that a task which throws still lets the queue advance.
            runNext();
        }
    }

    @Override
    public final void execute(Runnable task) {
        synchronized(queue) {
            queue.offer(() -> runTask(task));
            if(runningTask == null)
                runNext();
        }
    }
}
