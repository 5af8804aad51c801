/*
 * Dagger factory with no inputs that returns WhoCallsModule's provideEmptyWhoCallsDelegate result
 * as the WhoCallsMarker, throwing on null.
 */
package ru.yandex.whocalls.di;

import ru.yandex.searchplugin.whocalls.WhoCallsMarker;

public final class SearchConfigFactory implements dagger.internal.Factory {
    public static WhoCallsMarker provideSearchConfig() {
        return dagger.internal.Preconditions.checkNotNull(WhoCallsModule.INSTANCE.provideEmptyWhoCallsDelegate(),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public final Object get() { return provideSearchConfig(); }
}
