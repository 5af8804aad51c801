/*
 * Dagger factory with no inputs that returns the listener made by TelemetryConfigHolder. The null
 * check throws a NullPointerException with the fixed message if none is made.
 */
package ru.yandex.whocalls.di;

import com.yandex.android.startup.TimeoutNameListener;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class TelemetryConfigFactory implements Factory {
    public static TimeoutNameListener provideTelemetryConfig() {
        return Preconditions.checkNotNull(TelemetryConfigHolder.INSTANCE.createTelemetryConfig(),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public final Object get() { return provideTelemetryConfig(); }
}
