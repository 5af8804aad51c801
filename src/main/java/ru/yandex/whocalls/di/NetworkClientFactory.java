/*
 * Supplies a LocationProvider from WebSearchModule.provideLocationResolver, throwing
 * NullPointerException with a message if the module returns null.
 */
package ru.yandex.whocalls.di;

import com.yandex.android.websearch.net.LocationProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class NetworkClientFactory implements Factory {
    public static LocationProvider provideNetworkClient() {
        return Preconditions.checkNotNull(WebSearchModule.provideLocationResolver(), "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Calls the module again on every get; nothing is cached.
     */
    @Override // javax.inject.Provider
    public final Object get() {
        return provideNetworkClient();
    }
}
