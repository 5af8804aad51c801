/*
 * Lazily creates a random UUID-based MobileSessionId and caches it, so callers share one id until
 * `createId` runs again.
 */
package com.yandex.android.startup;

import java.util.UUID;

import ru.yandex.scarab.model.MobileSessionId;
import ru.yandex.scarab.model.factory.MobileSessionIdFactory;

public final class UuidHolder {
    private MobileSessionId cachedId;

    public final synchronized MobileSessionId getCachedId() {
        if (cachedId == null) {
            return createId();
        } else {
            return cachedId;
        }
    }

    /**
     * A direct call replaces the cached id with a fresh one; the shared lock stops it interleaving
     * with `getCachedId`.
     */
    final synchronized MobileSessionId createId() {
        final String uuid = UUID.randomUUID().toString();
        cachedId = MobileSessionIdFactory.create(uuid);
        return cachedId;
    }
}
