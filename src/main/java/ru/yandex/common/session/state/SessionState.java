package ru.yandex.common.session.state;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Whether the session layer has been set up since the last reset.
 */
public final class SessionState {
    private static final AtomicBoolean initialized = new AtomicBoolean(false);

    private SessionState() {
    }

    /**
     * Returns true only for the first call after a reset.
     */
    public static boolean markInitialized() {
        return initialized.compareAndSet(false, true);
    }

    public static void reset() {
        initialized.set(false);
    }
}
