/*
 * Dagger factory with no inputs that returns WhoCallsModule's provideLogHelper result as the
 * PermissionReporter, throwing on null.
 */
package ru.yandex.whocalls.di;

import ru.yandex.searchplugin.whocalls.analytics.PermissionReporter;

public final class WhoCallsStoreFactory implements dagger.internal.Factory {
    public static PermissionReporter provideWhoCallsStore() {
        return dagger.internal.Preconditions.checkNotNull(WhoCallsModule.INSTANCE.provideLogHelper(),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public final Object get() { return provideWhoCallsStore(); }
}
