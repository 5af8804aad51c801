/*
 * Holds mutable cache flags, a key, a policy reference and a map from performance events to long
 * values, with no behaviour of its own.
 */
package com.yandex.android.startup;

import android.util.ArrayMap;

import com.yandex.android.metrics.PerfEvent;

import java.util.Map;
import java.util.concurrent.TimeUnit;

final class CacheState {
    /**
     * Sixty seconds converted to milliseconds gives 60000.
     */
    private static final long TTL_MILLIS = TimeUnit.SECONDS.toMillis(60);

    final Map<PerfEvent, Long> entries = new ArrayMap<>();
    boolean isFresh;
    boolean isLoading;
    boolean hasError;
    String key;
    LaunchTimestamps policy;
}
