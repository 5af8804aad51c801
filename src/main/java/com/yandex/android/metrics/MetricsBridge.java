/*
 * Bundles an analytics component, a metrics listener and a tracker, each set once by the
 * constructor and held in final fields; Tracker declares no methods.
 */
package com.yandex.android.metrics;

import ru.yandex.searchplugin.context.Component;

public final class MetricsBridge {
    public interface Tracker {}

    private final Component analytics;
    private final MetricsListener observer;
    private final Tracker tracker;

    public MetricsBridge(Component analytics, MetricsListener observer, Tracker tracker) {
        this.analytics = analytics;
        this.observer = observer;
        this.tracker = tracker;
    }
}
