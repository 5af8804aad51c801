/*
 * Dagger factory that builds the FreeSpaceProvider from the application and the OfflineEnvironment
 * through WhoCallsModule's provideOfflineEventDelegate. A null from the module throws a
 * NullPointerException with the fixed message.
 */
package ru.yandex.whocalls.di;

import android.app.Application;

import javax.inject.Provider;

import ru.yandex.searchplugin.offline.FreeSpaceProvider;
import ru.yandex.searchplugin.offline.OfflineEnvironment;

public final class CoreBridgeFactory implements dagger.internal.Factory {
    private Provider<Application> applicationProvider;
    private Provider<OfflineEnvironment> engineProvider;

    public CoreBridgeFactory(Provider<Application> applicationProvider,
            Provider<OfflineEnvironment> engineProvider) {
        this.applicationProvider = applicationProvider;
        this.engineProvider = engineProvider;
    }

    public static FreeSpaceProvider provideCoreBridge(final Application application,
            final OfflineEnvironment engine) {
        return dagger.internal.Preconditions.checkNotNull(WhoCallsModule.INSTANCE.provideOfflineEventDelegate(application, engine),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Both providers are resolved on each call, in the order the static method takes them:
     * application first, then environment.
     */
    @Override
    public final Object get() {
        return provideCoreBridge(applicationProvider.get(), engineProvider.get());
    }
}
