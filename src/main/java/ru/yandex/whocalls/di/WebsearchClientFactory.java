/*
 * Supplies a UserAgentProvider from WebSearchModule.provideUserAgentProvider, throwing
 * NullPointerException with a message if the module returns null.
 */
package ru.yandex.whocalls.di;

import com.yandex.android.websearch.UserAgentProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class WebsearchClientFactory implements Factory {
    public static UserAgentProvider provideWebsearchClient() {
        return Preconditions.checkNotNull(WebSearchModule.provideUserAgentProvider(), "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Calls the module again on every get; nothing is cached.
     */
    @Override // javax.inject.Provider
    public final Object get() {
        return provideWebsearchClient();
    }
}
