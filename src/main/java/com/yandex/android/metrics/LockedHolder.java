package com.yandex.android.metrics;

import java.util.UUID;

import ru.yandex.stats.events.Sender;
import ru.yandex.stats.events.Uuid;

/**
 * Holds the sender written into every event of this process: made once, under the lock, with a
 * random uuid.
 */
final class LockedHolder {
    private Sender sender;

    synchronized Sender getSessionId() {
        if (sender == null) {
            Uuid uuid = new Uuid();
            uuid.value = UUID.randomUUID().toString();
            sender = new Sender();
            sender.valid = true;
            sender.uuid = uuid;
        }
        return sender;
    }
}
