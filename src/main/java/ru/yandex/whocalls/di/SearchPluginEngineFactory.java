/*
 * Supplies a Scheduler from WebSearchModule.provideStatisticsSender, throwing NullPointerException
 * with a message if the module returns null.
 */
package ru.yandex.whocalls.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import ru.yandex.searchplugin.scheduling.Scheduler;

public final class SearchPluginEngineFactory implements Factory {
    public static Scheduler provideSearchPluginEngine() {
        return Preconditions.checkNotNull(WebSearchModule.provideStatisticsSender(), "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Calls the module again on every get; nothing is cached.
     */
    @Override // javax.inject.Provider
    public final Object get() {
        return provideSearchPluginEngine();
    }
}
