/*
 * Process-wide fan-out point: report() forwards each event to every EventReporter in the listeners
 * set while holding the dispatcher's monitor.
 */
package ru.yandex.aon.library.common.logging;

import com.yandex.android.reporter.EventReporter;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class EventDispatcher implements EventReporter {
    /**
     * A HashSet, so a reporter added twice is stored and called once. Reporters are registered by
     * adding them to this set directly.
     */
    public final Set<EventReporter> listeners = new HashSet<>();
    /**
     * Created eagerly when the class is initialized.
     */
    private static final EventDispatcher instance = new EventDispatcher();

    private EventDispatcher() {
    }

    public static EventDispatcher getInstance() {
        return instance;
    }

    @Override
    public final void report(String eventId, Map<String, ?> params) {
        synchronized (this) {
            for (EventReporter reporter : listeners) {
                reporter.report(eventId, params);
            }
        }
    }
}
