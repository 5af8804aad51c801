package ru.yandex.whocalls.di;

import ru.yandex.searchplugin.whocalls.analytics.PermissionReporter;

/**
 * Takes no inputs; every get() call goes back to provideLogHelper.
 */
public final class WhoCallsStoreFactory implements a.a.b_2 {
    public static PermissionReporter provideWhoCallsStore() {
        return a.a.e.a(WhoCallsModule.INSTANCE.provideLogHelper(),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public final Object get() { return provideWhoCallsStore(); }
}
