/*
 * Owns a background HandlerThread that every event passes through, plus the SessionEventSender
 * that finally receives it. offerEvent runs on that handler. It holds events in a bounded queue
 * while no availability provider is set and drops them if the provider reports false. Otherwise it
 * sends message 1 back to the same handler, whose handleMessage passes the event on with the
 * current sender's fields. setEnabledProvider installs the provider and, if it reports true, posts
 * a task that re-offers the held events. flush replaces the sender with one built the same way as
 * in the constructor.
 */
package com.yandex.android.metrics;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.yandex.android.InitGuard;
import com.yandex.android.util.NamedRunnable;
import com.yandex.android.websearch.util.AppClock;

import java.math.BigInteger;
import java.util.concurrent.ExecutorService;

import javax.inject.Provider;

import ru.yandex.common.session.SessionController;
import ru.yandex.common.session.state.SessionState;
import ru.yandex.stats.events.Application;
import ru.yandex.stats.events.Event;
import ru.yandex.stats.events.SessionApi;
import ru.yandex.stats.events.SessionEventSender;
import ru.yandex.stats.events.Version;
import ru.yandex.scarab.factory.VersionFactory;

public final class SessionLogger implements Metrics {
    private final ExecutorService executor;
    /**
     * Filled by offer runnables and drained by PendingEventsFlushTask, both posted to handler.
     */
    final BoundedQueue<Event> pendingEvents;

    Provider<SessionObserver> listenerProvider;
    final Handler handler;
    final Application sessionInfo;
    final LockedHolder idGenerator;

    /**
     * Null until setEnabledProvider runs; while it is null, offered events wait in pendingEvents.
     * It is volatile so the handler thread sees a provider set from another thread.
     */
    volatile Provider<Boolean> metricaAvailable;

    volatile IntentHandler intentHandler;
    /**
     * Replaced by flush; handleMessage reads it once per event.
     */
    volatile SessionEventSender sessionManager;

    public SessionLogger(Context context, ExecutorService executorService, Provider<SessionObserver> provider) {
        // Capacity 64; each event the queue reports as superseded goes to logSuperseded.
        this.pendingEvents = new BoundedQueue<Event>(64);
        this.pendingEvents.onSuperseded = event -> logSuperseded(event);
        this.idGenerator = new LockedHolder();
        this.metricaAvailable = null;
        String appId = context.getPackageName();
        Version version = buildVersionInfo(context);
        // A null version counts as valid.
        boolean valid = version != null ? version.valid : true;
        this.sessionInfo = (valid ? new Application(true, appId, version, "APPLICATION") : new Application(false, appId, version, "APPLICATION"));
        // All offer and flush runnables and message 1 run on this single thread, in the order they
        // were posted.
        HandlerThread queueThread = new HandlerThread("SessionLoggerHandlerThread", 10);
        queueThread.start();
        this.handler = new EventMessageHandler(queueThread.getLooper());
        this.executor = executorService;
        this.listenerProvider = provider;
        // Every session gets a new JsonEventWriter, and closing the controller resets InitGuard.
        SessionController controller = new SessionController() {
            @Override
            public final SessionApi getSession() {
                return new JsonEventWriter();
            }

            @Override
            public final void close() {
                InitGuard.reset();
            }
        };
        SessionListenerAdapter adapter = new SessionListenerAdapter(provider);
        this.sessionManager = new SessionEventSender(controller, adapter, executorService);
    }

    /**
     * Returns the AppClock's current time in milliseconds as a BigInteger; the event headers use
     * it as their timestamp.
     */
    static BigInteger currentSessionId() {
        AppClock control = AppClock.getInstance();
        return BigInteger.valueOf(control.currentMillis());
    }

    private static Version buildVersionInfo(Context context) {
        PackageManager pkgManager = context.getApplicationContext().getPackageManager();
        try {
            PackageInfo packageInfo = pkgManager.getPackageInfo(context.getPackageName(), 0);
            // The code is divided by 10 and then split into digit groups: a versionCode of
            // 12345670 becomes 1234567, giving major 1, minor 23 and patch 45.
            long code = packageInfo.versionCode / 10;
            // The version code packs the major, minor and patch numbers
            return VersionFactory.create(code / 1000000L, code % 1000000L / 10000L, code % 10000L / 100L, 210204000L);
        }
        catch (PackageManager.NameNotFoundException e) {
            // An unknown package yields -1 in every field.
            return VersionFactory.create(-1L, -1L, -1L, -1L);
        }
    }

    private static void logSuperseded(Event e) {
        StringBuilder builder = new StringBuilder();
        builder.append("Event was superseded: ");
        builder.append(e);
    }

    @Override
    public final void setIntentHandler(IntentHandler handler) {
        this.intentHandler = handler;
    }

    @Override
    public final void setEnabledProvider(Provider<Boolean> provider) {
        this.metricaAvailable = provider;
        // This check runs on the handler after the runnables already posted. If the provider
        // reports false, held events stay queued; they are neither sent nor discarded.
        this.handler.post(new NamedRunnable("watingForMetrica") {
            @Override
            public final void execute() {
                Provider<Boolean> isAvailable = SessionLogger.this.metricaAvailable;
                if (isAvailable == null) {
                    return;
                }

                if (!isAvailable.get()) {
                    return;
                }

                Handler handler = SessionLogger.this.handler;
                PendingEventsFlushTask task = new PendingEventsFlushTask(SessionLogger.this, "sendPendingBuilders");
                handler.post(task);
            }
        });
    }

    // Keeps events until it is known whether metrica is available
    final void offerEvent(Event event) {
        this.handler.post(new NamedRunnable("offer") {
            @Override
            public final void execute() {
                Provider<Boolean> isAvailable = SessionLogger.this.metricaAvailable;
                Message message;

                // With no provider yet, the event waits in pendingEvents until setEnabledProvider
                // finds the provider true.
                if (isAvailable == null) {
                    SessionLogger.this.pendingEvents.add(event);
                    return;
                }

                // A false answer drops the event for good; it is not queued.
                if (!isAvailable.get()) {
                    String debugMessage = "Discard event [";
                    StringBuilder builder = new StringBuilder(debugMessage);
                    builder.append(event);
                    debugMessage = "] due to metrica unavailability";
                    builder.append(debugMessage);
                    return;
                }

                // Sending message 1 back to the same handler defers delivery to handleMessage,
                // behind any runnables already queued.
                message = SessionLogger.this.handler.obtainMessage(1, event);
                SessionLogger.this.handler.sendMessage(message);
            }
        });
    }

    @Override
    public final void flush() {
        SessionController controller = new SessionController() {
            @Override
            public final SessionApi getSession() {
                return new JsonEventWriter();
            }

            @Override
            public final void close() {
                InitGuard.reset();
            }
        };
        // Events that reach handleMessage after the swap below go to the new sender.
        SessionState.reset();
        SessionListenerAdapter adapter = new SessionListenerAdapter(this.listenerProvider);
        this.sessionManager = new SessionEventSender(controller, adapter, this.executor);
    }

    final class EventMessageHandler extends Handler {
        EventMessageHandler(Looper looper) {
            super(looper);
        }

        @Override
        public final void handleMessage(Message message) {
            // Only message 1, as sent by offerEvent, carries an event; other codes are ignored.
            if (message.what != 1) {
                new StringBuilder("Unknown msg what [").append(message.what).append("]");
                return;
            }

            Event e = (Event) message.obj;
            // The sender is read once, so a concurrent flush cannot mix fields from two senders in
            // one call.
            SessionEventSender sender = sessionManager;
            com.yandex.metrica.b_2.a(e, sender.session, sender.ready, sender.listener, sender.executor);
        }
    }
}
