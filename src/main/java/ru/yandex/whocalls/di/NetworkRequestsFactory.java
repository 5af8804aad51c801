/*
 * Supplies a TimeoutConfigProvider from WebSearchModule.provideHttpClientFactory, throwing
 * NullPointerException with a message if the module returns null.
 */
package ru.yandex.whocalls.di;

import com.yandex.android.websearch.net.TimeoutConfigProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class NetworkRequestsFactory implements Factory {
    public static TimeoutConfigProvider provideNetworkRequests() {
        return Preconditions.checkNotNull(WebSearchModule.provideHttpClientFactory(), "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Calls the module again on every get; nothing is cached here.
     */
    @Override // javax.inject.Provider
    public final Object get() {
        return provideNetworkRequests();
    }
}
