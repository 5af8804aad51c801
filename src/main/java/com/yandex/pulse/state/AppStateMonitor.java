package com.yandex.pulse.state;

/** Tells its listeners of the app's state. */
public class AppStateMonitor {
    public interface Listener {
        /** The app entered a new state; sampling starts anew in it. */
        void onStateChanged(AppState state);

        /** Monitoring stopped. */
        void onStopped();
    }
}
