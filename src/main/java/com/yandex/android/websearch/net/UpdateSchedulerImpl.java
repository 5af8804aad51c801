/*
 * Keeps the LocationSource and the UpdateListener provider, and at construction builds one
 * UpdatePlanner from them and the LocationProvider provider. synchronizedCache wraps an ArrayMap
 * so that each single map call takes the map's lock.
 */
package com.yandex.android.websearch.net;

import androidx.collection.ArrayMap;

import java.util.Collections;
import java.util.Map;

import javax.inject.Provider;

final class UpdateSchedulerImpl implements UpdateScheduler {

    private final LocationSource source;
    /**
     * Iterating this map still needs a synchronized block on the map itself, since the wrapper
     * locks only single calls.
     */
    private final Map<String, Object> synchronizedCache
            = Collections.synchronizedMap(new ArrayMap<String, Object>());
    private final UpdatePlanner planner;
    private final Provider<UpdateListener> listenerProvider;

    UpdateSchedulerImpl(final LocationSource source,
                        final Provider<LocationProvider> locationProviders,
                        final Provider<UpdateListener> listenerProvider
    ) {
        this.source = source;
        this.listenerProvider = listenerProvider;

        this.planner = new UpdatePlanner(source, locationProviders, listenerProvider);
    }
}
