/*
 * Supplies an ActivityListener from WebSearchModule.provideSearchPluginConfig, throwing
 * NullPointerException with a message if the module returns null.
 */
package ru.yandex.whocalls.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import ru.yandex.searchplugin.activity.ActivityListener;

public final class SearchPluginFactory implements Factory {
    public static ActivityListener provideSearchPlugin() {
        return Preconditions.checkNotNull(WebSearchModule.provideSearchPluginConfig(), "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Calls the module again on every get; nothing is cached.
     */
    @Override // javax.inject.Provider
    public final Object get() {
        return provideSearchPlugin();
    }
}
