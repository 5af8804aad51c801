/*
 * Wraps a Runnable with a done flag so a second runOnce is a no-op. A throwing task is logged
 * through a posted callback, and the cleanup hook runs after every attempt, whether it succeeds or
 * fails.
 */
package ru.yandex.searchplugin.scheduling;

import android.util.Log;

import com.yandex.android.InitGuard;
import com.yandex.android.ServiceException;
import com.yandex.android.websearch.util.MainHandler;

/**
 * Wrapper for Runnable that reports errors and performs cleanup.
 */
public final class SafeRunnable {
    private final Runnable task;
    /**
     * Set by the scheduler after construction; null means there is nothing to clean up.
     */
    Runnable cleanup;
    private boolean done = false;

    public SafeRunnable(Runnable task) {
        this.task = task;
    }

    private static void reportError(Throwable e) {
        Log.e("SafeRunnable", "Scheduled task failed", new WrappedException(e));
        InitGuard.reset();
    }

    private void runCleanup() {
        Runnable cleanup = this.cleanup;
        if (cleanup != null) {
            cleanup.run();
        }
    }

    /**
     * Run the task if it wasn't executed yet.
     */
    public final void runOnce() {
        if (!done) {
            try {
                task.run();
            } catch (Throwable e) {
                // Posted, not run inline, so cleanup and the done flag are handled first.
                MainHandler.getHandler().post(() -> reportError(e));
            } finally {
                runCleanup();
            }
            done = true;
        }
    }

    static final class WrappedException extends ServiceException {
        WrappedException(Throwable throwable) {
            super(throwable);
        }
    }
}
