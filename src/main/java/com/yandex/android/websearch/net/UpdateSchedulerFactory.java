/*
 * Builds the UpdateScheduler through NetModule.createUpdateScheduler, which returns an
 * UpdateSchedulerImpl. get() resolves only the LocationSource. The LocationProvider and
 * UpdateListener providers are handed on unresolved to the UpdatePlanner inside the scheduler.
 * provideUpdateScheduler takes the same mix from its caller, and a null result throws
 * NullPointerException.
 */
package com.yandex.android.websearch.net;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class UpdateSchedulerFactory implements Factory {
    private Provider<LocationSource> locationSource;
    private Provider<LocationProvider> locationProvider;
    private Provider<UpdateScheduler.UpdateListener> listener;

    public UpdateSchedulerFactory(Provider<LocationSource> locationSource, Provider<LocationProvider> locationProvider,
            Provider<UpdateScheduler.UpdateListener> listener) {
        this.locationSource = locationSource;
        this.locationProvider = locationProvider;
        this.listener = listener;
    }

    @Override
    public final Object get() {
        LocationSource source = (LocationSource) locationSource.get();
        // Passing the providers themselves means no LocationProvider or listener is fetched while
        // the scheduler is built.
        UpdateScheduler result = NetModule.createUpdateScheduler(source, locationProvider, listener);
        if (result == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return result;
    }

    public static UpdateScheduler provideUpdateScheduler(LocationSource source, Provider<LocationProvider> providers, Provider<UpdateScheduler.UpdateListener> listeners) {
        UpdateScheduler result = NetModule.createUpdateScheduler(source, providers, listeners);
        if (result == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return result;
    }
}
