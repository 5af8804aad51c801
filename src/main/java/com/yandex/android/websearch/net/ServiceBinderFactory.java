/*
 * Supplies the TrackerFactory stored in a NetworkMonitor's latencyTracker field, through
 * NetModule.provideServiceBinder. get() resolves the monitor provider on each call, and
 * provideServiceBinder takes a monitor directly. Both throw NullPointerException when that field
 * is null.
 */
package com.yandex.android.websearch.net;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class ServiceBinderFactory implements Factory {
    private Provider<NetworkMonitor> networkMonitor;

    public ServiceBinderFactory(Provider<NetworkMonitor> networkMonitor) {
        this.networkMonitor = networkMonitor;
    }

    @Override
    public final Object get() {
        NetworkMonitor monitor = (NetworkMonitor) networkMonitor.get();
        // The NetModule method of the same name does the plain field read.
        TrackerFactory result = NetModule.provideServiceBinder(monitor);
        if (result == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return result;
    }

    public static TrackerFactory provideServiceBinder(NetworkMonitor monitor) {
        TrackerFactory result = NetModule.provideServiceBinder(monitor);
        if (result == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return result;
    }
}
