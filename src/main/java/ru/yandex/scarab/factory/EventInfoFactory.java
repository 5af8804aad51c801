/*
 * Builds an EventInfo by passing type, version, properties text and format straight to its
 * constructor.
 */
package ru.yandex.scarab.factory;

import ru.yandex.stats.events.EventInfo;

public final class EventInfoFactory {

    public static EventInfo create(final String scarabType, final Integer scarabVersion, final String prop, final String format) {
        return new EventInfo(scarabType, scarabVersion, prop, format);
    }

}
