package ru.yandex.whocalls.di;

import com.yandex.android.startup.TimeoutNameListener;

/**
 * Every get() asks the holder again, so each call yields a new listener.
 */
public final class TelemetryConfigFactory implements a.a.b_2 {
    public static TimeoutNameListener provideTelemetryConfig() {
        return a.a.e.a(TelemetryConfigHolder.INSTANCE.createTelemetryConfig(),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public final Object get() { return provideTelemetryConfig(); }
}
