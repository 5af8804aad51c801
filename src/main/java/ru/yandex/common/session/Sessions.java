package ru.yandex.common.session;

import ru.yandex.common.session.state.SessionState;

/**
 * Entry point of the session layer.
 */
public final class Sessions {

    private Sessions() {
    }

    public static final class Initializer {

        private Initializer() {
        }

        /**
         * Sets the session layer up once; later calls do nothing until SessionState is reset.
         */
        public static void initialize() {
            SessionState.markInitialized();
        }
    }
}
