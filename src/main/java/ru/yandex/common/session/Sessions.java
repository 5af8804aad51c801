package ru.yandex.common.session;

/**
 * Set-up of the stats sessions, run by each new SessionEventSender.
 */
public final class Sessions {
    public static final class Initializer {
        /**
         * The app's sessions are JsonEventWriters made on demand, so there is nothing to set up.
         */
        public static void initialize() {
        }
    }
}
