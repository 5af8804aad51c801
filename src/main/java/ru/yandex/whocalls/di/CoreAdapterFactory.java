/*
 * Dagger factory that turns the OfflineEnvironment into an OfflineUpdateManager through
 * WhoCallsModule's provideOfflineWrapper. A null from the module throws a NullPointerException
 * with the message below. get resolves the environment from its provider on every call.
 */
package ru.yandex.whocalls.di;

import javax.inject.Provider;

import ru.yandex.searchplugin.offline.OfflineEnvironment;
import ru.yandex.searchplugin.download.OfflineUpdateManager;

public final class CoreAdapterFactory implements dagger.internal.Factory {
    private Provider<OfflineEnvironment> engineProvider;

    public CoreAdapterFactory(Provider<OfflineEnvironment> engineProvider) {
        this.engineProvider = engineProvider;
    }

    public static OfflineUpdateManager provideCoreAdapter(final OfflineEnvironment engine) {
        return dagger.internal.Preconditions.checkNotNull(WhoCallsModule.INSTANCE.provideOfflineWrapper(engine),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public final Object get() { return provideCoreAdapter(engineProvider.get()); }
}
