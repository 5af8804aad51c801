/*
 * Builds the NetworkMonitor through NetModule.createSearchService. get() resolves the Context,
 * PlaceholderFactory and NetworkMonitor.Callback providers on each call, so each call makes a new
 * monitor, while the SearchListener provider goes through as it is. provideSearchService takes the
 * resolved values plus that provider from its caller. A null result throws NullPointerException.
 */
package com.yandex.android.websearch.net;

import android.content.Context;

import com.yandex.android.websearch.SearchListener;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class SearchServiceFactory implements Factory {
    private Provider<Context> context;
    private Provider<Placeholder.PlaceholderFactory> placeholderFactory;
    private Provider<NetworkMonitor.Callback> callback;
    /**
     * Passed on unresolved, so the SearchListener is fetched only when the monitor asks for it.
     */
    private Provider<SearchListener> serviceProvider;

    public SearchServiceFactory(Provider<Context> context, Provider<Placeholder.PlaceholderFactory> placeholderFactory,
            Provider<NetworkMonitor.Callback> callback, Provider<SearchListener> serviceProvider) {
        this.context = context;
        this.placeholderFactory = placeholderFactory;
        this.callback = callback;
        this.serviceProvider = serviceProvider;
    }

    @Override
    public final Object get() {
        Context appContext = (Context) context.get();
        // Resolved in the order context, factory, callback; each provider is asked once per get().
        Placeholder.PlaceholderFactory factory = (Placeholder.PlaceholderFactory) placeholderFactory.get();
        NetworkMonitor.Callback monitorCallback = (NetworkMonitor.Callback) callback.get();
        // Arguments follow createSearchService's order: context, factory, callback, then the
        // unresolved listener provider.
        NetworkMonitor result = NetModule.createSearchService(appContext, factory, monitorCallback, serviceProvider);
        if (result == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return result;
    }

    /**
     * settingsProvider fills the same slot that get() fills with serviceProvider.
     */
    public static NetworkMonitor provideSearchService(Context context, Placeholder.PlaceholderFactory factory, NetworkMonitor.Callback monitorCallback, Provider<SearchListener> settingsProvider) {
        NetworkMonitor result = NetModule.createSearchService(context, factory, monitorCallback, settingsProvider);
        if (result == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return result;
    }
}
