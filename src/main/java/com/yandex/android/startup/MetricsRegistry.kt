/*
 * Keeps a TimeoutNameListener provider and an ArrayMap from arbitrary keys to LaunchTimestamps.
 */
package com.yandex.android.startup

import javax.inject.Provider

class MetricsRegistry(private val metricsReporter: Provider<TimeoutNameListener>) {

    private companion object

    private val cache = androidx.collection.ArrayMap<Any, LaunchTimestamps>()

}
