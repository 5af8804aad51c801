/*
 * Supplies a RetryHandler Policy from WebSearchModule.provideRetryPolicy, throwing
 * NullPointerException with a message if the module returns null.
 */
package ru.yandex.whocalls.di;

import com.yandex.android.websearch.net.RetryHandler.Policy;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class NetworkHandlerFactory implements Factory {
    public static Policy provideNetworkHandler() {
        return Preconditions.checkNotNull(WebSearchModule.provideRetryPolicy(), "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Calls the module again on every get; nothing is cached.
     */
    @Override // javax.inject.Provider
    public final Object get() {
        return provideNetworkHandler();
    }
}
