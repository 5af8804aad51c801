package ru.yandex.whocalls.di;

import ru.yandex.searchplugin.whocalls.WhoCallsMarker;

/**
 * Takes no inputs; every get() call goes back to provideEmptyWhoCallsDelegate.
 */
public final class SearchConfigFactory implements a.a.b_2 {
    public static WhoCallsMarker provideSearchConfig() {
        return a.a.e.a(WhoCallsModule.INSTANCE.provideEmptyWhoCallsDelegate(),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public final Object get() { return provideSearchConfig(); }
}
