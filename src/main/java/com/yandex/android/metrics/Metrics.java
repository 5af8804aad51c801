/*
 * Joins flushing with the setting of an intent handler and an enabled-state provider.
 */
package com.yandex.android.metrics;

public interface Metrics extends Flushable, MetricsConfig {
}
