/*
 * Drains SessionLogger's pending-event queue. Each event is removed before it goes back to
 * offerEvent, which checks availability again on a later turn of the handler.
 */
package com.yandex.android.metrics;

import com.yandex.android.util.NamedRunnable;

import java.util.Iterator;

import ru.yandex.stats.events.Event;

final class PendingEventsFlushTask extends NamedRunnable {
    final SessionLogger sessionLogger;

    PendingEventsFlushTask(SessionLogger logger, String name) {
        super(name);
        this.sessionLogger = logger;
    }

    @Override
    public final void execute() {
        Iterator<Event> iterator = sessionLogger.pendingEvents.iterator();
        while (iterator.hasNext()) {
            Event event = iterator.next();
            // Removing first leaves the queue empty when the loop ends; offerEvent only posts, so
            // nothing is added back during iteration.
            iterator.remove();
            sessionLogger.offerEvent(event);
        }
    }
}
