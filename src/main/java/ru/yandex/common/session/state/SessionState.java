package ru.yandex.common.session.state;

/**
 * State of the current stats session, reset when SessionLogger.flush starts a new sender.
 */
public final class SessionState {
    /**
     * Each session is a fresh JsonEventWriter that holds its own buffer, so nothing is kept here.
     */
    public static void reset() {
    }
}
