package com.yandex.pulse.state;

/** Whether the app is in the foreground and the device is charging. */
public final class AppState {
    public final boolean foreground;
    public final boolean charging;

    public AppState(boolean foreground, boolean charging) {
        this.foreground = foreground;
        this.charging = charging;
    }
}
