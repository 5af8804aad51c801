/*
 * Implements Scheduler by placing each task both on the idle queue and on the main handler,
 * delayed by timeout. Whichever fires first runs the task, and SafeRunnable's done flag blocks the
 * second run. A run from the idle queue triggers cleanup, which cancels the timeout callback; a
 * timeout firing first removes the task from the idle queue instead.
 */
package ru.yandex.searchplugin.scheduling;

import com.yandex.android.websearch.util.MainThread;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Runs posted tasks when the looper is idle, or at the latest once their timeout expires.
 */
@Singleton
public final class MainThreadScheduler implements Scheduler {
    private final IdleQueue handler;

    @Inject
    public MainThreadScheduler(PendingWorkSource pendingWork) {
        this(new IdleQueue(pendingWork));
    }

    private MainThreadScheduler(IdleQueue handler) {
        this.handler = handler;
    }

    private static void cancel(Runnable runnable) {
        MainThread.MainThreadHolder.get().handler.removeCallbacks(runnable);
    }

    private void runAndRemove(SafeRunnable task) {
        task.runOnce();
        handler.removeTask(task);
        if (handler.tasks.size() == 0) {
            handler.queue.removeIdleHandler(handler.idleHandler);
        }
    }

    private void scheduleTask(SafeRunnable task, long timeout) {
        Runnable runnable = () -> runAndRemove(task);
        task.cleanup = () -> cancel(runnable);
        handler.enqueue(task);
        MainThread.MainThreadHolder.get().postDelayed(runnable, timeout);
    }

    private void postInternal(Runnable action, long timeout) {
        post(action, timeout);
    }

    @Override
    public final void post(Runnable action, long timeout) {
        SafeRunnable task = new SafeRunnable(action);
        MainThread.MainThreadHolder.get().post(() -> scheduleTask(task, timeout));
    }

    @Override
    public final void postDelayed(Runnable action, long delay, long timeout) {
        // The timeout counts from the end of the delay: a delay of 1000 and a timeout of 30000 run
        // the task at the latest about 31 s after the call.
        MainThread.MainThreadHolder.get().postDelayed(() -> postInternal(action, timeout), delay);
    }
}
