/*
 * Supplies a CookiePolicy from WebSearchModule.provideCookieFilter, throwing NullPointerException
 * with a message if the module returns null.
 */
package ru.yandex.whocalls.di;

import com.yandex.android.websearch.CookiePolicy;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class WebsearchListenerFactory implements Factory {
    public static CookiePolicy provideWebsearchListener() {
        return Preconditions.checkNotNull(WebSearchModule.provideCookieFilter(), "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Calls the module again on every get; nothing is cached.
     */
    @Override // javax.inject.Provider
    public final Object get() {
        return provideWebsearchListener();
    }
}
