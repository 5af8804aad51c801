/*
 * Value object for one logged event: a fixed id plus an optional map of string parameters.
 * Instances come only from the two create methods. SessionEvents builds them, and SessionLogger
 * reads the package-private fields when forwarding them to EventDispatcher. Equality and hashing
 * cover both the id and the params, treating a null map as a value of its own.
 */
package ru.yandex.aon.library.common.logging;

import java.util.Map;

/**
 * This class represents an event.
 * Every event has a string identifier and a map of parameters (key-value)
 * describing this event.
 */
public final class Event {
    final String eventId;
    /**
     * Null when built with create(eventId). The field is not final, and the map given to create is
     * stored as passed, so the caller and the Event share one map.
     */
    Map<String, String> params;

    private Event(String eventId) {
        this.eventId = eventId;
    }

    private Event(String eventId, Map<String, String> params) {
        this.eventId = eventId;
        this.params = params;
    }

    public static Event create(String eventId) {
        return new Event(eventId);
    }

    public static Event create(String eventId, Map<String, String> params) {
        return new Event(eventId, params);
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        Event other = (Event) o;
        if (!eventId.equals(other.eventId)) {
            return false;
        }
        // Null-aware comparison: two events with the same id and both maps null are equal. A null
        // map never equals an empty one, since equals is never called on null.
        return params != null ? params.equals(other.params) : other.params == null;
    }

    @Override
    public final int hashCode() {
        int result = eventId.hashCode();
        // Combines the two hashes with multiplier 31. A null map contributes 0, so create("x")
        // hashes to 31 × "x".hashCode().
        result = 31 * result + (params != null ? params.hashCode() : 0);
        return result;
    }

    @Override
    public final String toString() {
        return "Event{" + "eventId=" + eventId + ", params=" + params + '}';
    }
}
