/*
 * Creates a new no-op TimeoutNameListener on each call; INSTANCE lets the factory call it in
 * module style.
 */
package ru.yandex.whocalls.di;

import com.yandex.android.startup.TimeoutNameListener;

public final class TelemetryConfigHolder {
    public static final TelemetryConfigHolder INSTANCE = new TelemetryConfigHolder();

    private TelemetryConfigHolder() {
    }

    public static TimeoutNameListener createTelemetryConfig() {
        return (TimeoutNameListener) new TimeoutNameListener.NoOpTimeoutListener();
    }
}
