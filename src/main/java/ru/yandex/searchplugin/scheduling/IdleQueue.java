/*
 * Keeps a FIFO list of SafeRunnable tasks and runs them from the message queue of the thread that
 * constructed it, at most one task per idle callback. The idle handler is registered when a task
 * enters an empty list. It stays registered while queueIdle returns true, which means tasks
 * remain. While the PendingWorkSource reports work, a pass runs nothing.
 */
package ru.yandex.searchplugin.scheduling;

import android.os.Looper;
import android.os.MessageQueue;

import java.util.LinkedList;

/**
 * Queue of tasks run while the current looper is idle.
 */
final class IdleQueue {
    final MessageQueue queue;
    final PendingWorkSource pendingChecker;
    final LinkedList<SafeRunnable> tasks;
    final IdleDrainer idleHandler;

    IdleQueue(PendingWorkSource pendingChecker) {
        this.queue = Looper.myQueue();
        this.tasks = new LinkedList<>();
        this.idleHandler = new IdleDrainer();
        this.pendingChecker = pendingChecker;
    }

    public final void enqueue(SafeRunnable task) {
        // Register only on the empty-to-non-empty step, so the same handler isn't added twice.
        if (!hasTasks()) {
            queue.addIdleHandler(idleHandler);
        }
        tasks.offer(task);
    }

    protected final boolean hasTasks() {
        return !tasks.isEmpty();
    }

    protected final void removeTask(SafeRunnable task) {
        tasks.remove(task);
    }

    /**
     * Runs one queued task per idle pass unless work is pending.
     */
    final class IdleDrainer implements MessageQueue.IdleHandler {
        @Override
        public final boolean queueIdle() {
            final IdleQueue outer = IdleQueue.this;
            final boolean isBusy = outer.pendingChecker.hasPendingWork();
            final LinkedList<SafeRunnable> tasks = outer.tasks;
            final SafeRunnable task = isBusy ? (tasks.isEmpty() ? null : null) : tasks.peek();

            if (task != null) {
                try {
                    final long startTime = System.nanoTime();
                    task.runOnce();
                    final long endTime = System.nanoTime();
                } finally {
                    // Removal sits in finally so the head task leaves the list even if runOnce
                    // throws.
                    removeTask(task);
                    tasks.peek();
                }
            }
            return hasTasks();
        }
    }
}
