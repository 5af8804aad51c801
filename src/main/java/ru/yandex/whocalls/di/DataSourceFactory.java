/*
 * Supplies the MetricsBridge.Tracker from WebSearchModule.provideNoOpTracker, throwing
 * NullPointerException if the module returns null.
 */
package ru.yandex.whocalls.di;

import com.yandex.android.metrics.MetricsBridge;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DataSourceFactory implements Factory {
    public static MetricsBridge.Tracker provideDataSource() {
        return Preconditions.checkNotNull(WebSearchModule.provideNoOpTracker(), "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Calls the module again on every get; nothing is cached.
     */
    @Override // javax.inject.Provider
    public final Object get() {
        return provideDataSource();
    }
}
