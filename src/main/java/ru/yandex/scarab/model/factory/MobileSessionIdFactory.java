/*
 * Wraps a session id string in a MobileSessionId marked valid. If construction throws
 * DefaultApiException, it wraps the same string with valid set to false instead.
 */
package ru.yandex.scarab.model.factory;

import ru.yandex.stats.events.DefaultApiException;
import ru.yandex.scarab.model.MobileSessionId;

public final class MobileSessionIdFactory {

    public static MobileSessionId create(final String value) {
        try {
            MobileSessionId id = new MobileSessionId(true, value);
            return id;
        } catch (DefaultApiException e) {
            return new MobileSessionId(false, value);
        }
    }

}
