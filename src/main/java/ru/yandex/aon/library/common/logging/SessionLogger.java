/*
 * Routes logged events to EventDispatcher on a dedicated background thread. dispatch() posts each
 * event to a HandlerThread started in the constructor. The posted task forwards the event only if
 * enabledProvider is set and returns true when the task runs. logEvent() adds a second gate: while
 * the enabled flag is false, events go to a bounded in-memory queue instead of being posted.
 */
package ru.yandex.aon.library.common.logging;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;

import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.inject.Provider;

import com.yandex.android.util.NamedRunnable;

@SuppressWarnings("WeakerAccess")
public final class SessionLogger {
    private static final SessionLogger instance = new SessionLogger();

    private final Handler handler;

    public final Queue<Event> queue = new LinkedBlockingQueue<>(128);
    public volatile Provider<Boolean> enabledProvider = null;
    public final AtomicBoolean enabled = new AtomicBoolean(false);

    /**
     * Each construction starts a new background-priority HandlerThread and binds the handler to
     * its looper. thread.getLooper() blocks until that thread has prepared its looper.
     */
    public SessionLogger() {
        HandlerThread thread = new HandlerThread("WhoCallsSessionLoggerHandlerThread", Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();
        handler = new SessionHandler(thread.getLooper());
    }

    public static SessionLogger getInstance() {
        return instance;
    }

    /**
     * Synchronized so the size check, the clear and the add happen as one step for concurrent
     * callers.
     */
    private synchronized void enqueue(Event event) {
        // The queue never grows past 127 entries. When it holds 127 events, all of them are
        // dropped before the new one is added, leaving size 1. With capacity 128, add() therefore
        // never reaches the capacity limit.
        if (queue.size() == 127) {
            queue.clear();
        }
        queue.add(event);
    }

    public final void dispatch(final Event event) {
        handler.post(new NamedRunnable("offer") {
            @SuppressWarnings("ConstantConditions")
            @Override
            public final void execute() {
                // Read once into a local, so a concurrent change to the volatile field cannot swap
                // providers between the null check and get().
                Provider<Boolean> enabledLocal = enabledProvider;
                if (enabledLocal == null) {
                    return;
                }
                Boolean isEnabled = enabledLocal.get();
                // The provider is queried per event when the task runs, so an event is dropped if
                // the provider returns false at that moment, even if it returned true when the
                // event was posted.
                if (!isEnabled) {
                    return;
                }

                EventDispatcher.getInstance().report(event.eventId, event.params);
            }
        });
    }

    public final void logEvent(Event event) {
        if (enabled.get()) {
            dispatch(event);
        } else {
            enqueue(event);
        }
    }

    static final class SessionHandler extends Handler {
        SessionHandler(Looper looper) {
            super(looper);
        }
    }
}
