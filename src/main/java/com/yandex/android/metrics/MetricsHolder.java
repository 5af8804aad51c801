/*
 * Process-wide holder for a metrics provider and a listener, kept together in one volatile Pair so
 * that a set replaces both at once. getMetrics throws if nothing was set; getListener throws only
 * when the cached value is "main", and otherwise installs one NoOpMetrics as both halves.
 */
package com.yandex.android.metrics;

import androidx.core.util.Pair;

import java.util.Objects;

import javax.inject.Provider;

import ru.yandex.searchplugin.util.CachedValues;

public final class MetricsHolder {
    private static volatile Pair<Provider<Metrics>, MetricsListener> metricsPair;

    public static MetricsListener getListener() {
        // Reading the field once gives a single snapshot, even if set runs on another thread.
        Pair<Provider<Metrics>, MetricsListener> currentPair = metricsPair;
        if (currentPair == null) {
            if ("main".equals(CachedValues.getCachedValue())) {
                throwNotSet();
            } else {
                // Outside the main process a no-op implementation is installed lazily
                NoOpMetrics emptyMetrics = new NoOpMetrics();
                set(() -> emptyMetrics, emptyMetrics);
                currentPair = Objects.requireNonNull(metricsPair);
            }
        }
        return Objects.requireNonNull(currentPair.second);
    }

    public static void set(Provider<Metrics> metrics, MetricsListener listener) {
        metricsPair = Pair.create(metrics, listener);
    }

    public static Metrics getMetrics() {
        Pair<Provider<Metrics>, MetricsListener> currentPair = metricsPair;
        if (currentPair == null) {
            throwNotSet();
        }
        // The provider is asked on each call, so it decides whether one instance is reused.
        return currentPair.first.get();
    }

    private static void throwNotSet() {
        throw new NullPointerException("Logger must be set before accessing any methods!");
    }
}
