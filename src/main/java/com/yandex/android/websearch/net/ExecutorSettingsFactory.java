/*
 * Supplies the HttpExecutor.RequestListener from NetModule.createExecutorAdapter, which wraps a
 * MetricsBridge in a new ListenerAdapter. get() resolves the bridge provider on each call.
 * provideRequestListener does the same from a bridge passed in. A null result throws
 * NullPointerException.
 */
package com.yandex.android.websearch.net;

import com.yandex.android.metrics.MetricsBridge;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class ExecutorSettingsFactory implements Factory {
    private Provider<MetricsBridge> bridge;

    public ExecutorSettingsFactory(Provider<MetricsBridge> bridge) {
        this.bridge = bridge;
    }

    @Override
    public final Object get() {
        MetricsBridge metricsBridge = (MetricsBridge) bridge.get();
        HttpExecutor.RequestListener result = NetModule.createExecutorAdapter(metricsBridge);
        if (result == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return result;
    }

    public static HttpExecutor.RequestListener provideRequestListener(MetricsBridge metricsBridge) {
        HttpExecutor.RequestListener result = NetModule.createExecutorAdapter(metricsBridge);
        if (result == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return result;
    }
}
