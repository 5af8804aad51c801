/*
 * Supplies a MetricsBridge built by NetModule.createMetricsBridge from a Component and a
 * MetricsBridge.Tracker. get() resolves both providers on each call and builds a new bridge each
 * time. The static provideMetricsBridge does the same from values the caller already holds. Both
 * throw NullPointerException rather than return a null bridge.
 */
package com.yandex.android.websearch.net;

import com.yandex.android.metrics.MetricsBridge;

import javax.inject.Provider;

import dagger.internal.Factory;
import ru.yandex.searchplugin.context.Component;

public final class ClientFactory implements Factory {
    private Provider<Component> searchPlugin;
    private Provider<MetricsBridge.Tracker> clientConfig;

    public ClientFactory(Provider<Component> searchPlugin, Provider<MetricsBridge.Tracker> clientConfig) {
        this.searchPlugin = searchPlugin;
        this.clientConfig = clientConfig;
    }

    @Override
    public final Object get() {
        // The Component is resolved before the Tracker. Nothing is cached in this class, so every
        // get() makes a fresh bridge.
        Component component = (Component) searchPlugin.get();
        MetricsBridge.Tracker tracker = (MetricsBridge.Tracker) clientConfig.get();
        MetricsBridge result = NetModule.createMetricsBridge(component, tracker);
        if (result == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return result;
    }

    public static MetricsBridge provideMetricsBridge(Component component, MetricsBridge.Tracker tracker) {
        MetricsBridge result = NetModule.createMetricsBridge(component, tracker);
        if (result == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return result;
    }
}
