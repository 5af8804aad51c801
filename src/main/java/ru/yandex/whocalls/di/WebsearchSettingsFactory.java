/*
 * Supplies Options from WebSearchModule.provideBackoffPolicy, throwing NullPointerException with a
 * message if the module returns null.
 */
package ru.yandex.whocalls.di;

import com.yandex.android.websearch.Options;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class WebsearchSettingsFactory implements Factory {
    public static Options provideWebsearchSettings() {
        return Preconditions.checkNotNull(WebSearchModule.provideBackoffPolicy(), "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Calls the module again on every get; nothing is cached.
     */
    @Override // javax.inject.Provider
    public final Object get() {
        return provideWebsearchSettings();
    }
}
