package ru.yandex.whocalls.di;

import android.app.Application;

import javax.inject.Provider;

import ru.yandex.searchplugin.offline.OfflineEnvironment;
import ru.yandex.searchplugin.whocalls.WhoCallsEventHandler;
import ru.yandex.searchplugin.whocalls.WhoCallsManager;
import ru.yandex.searchplugin.whocalls.WhoCallsPreferences;
import ru.yandex.searchplugin.whocalls.WhoCallsSettings;
import ru.yandex.searchplugin.whocalls.WhoCallsStateController;
import ru.yandex.searchplugin.whocalls.analytics.PermissionReporter;

/**
 * Dagger factory that assembles the OfflineEnvironment from the application and six plugin objects
 * through WhoCallsModule's provideOfflineDelegate. The field names do not match the types they
 * hold: whoCallsConfigProvider supplies the WhoCallsStateController, whoCallsFlagsProvider the
 * WhoCallsManager, whoCallsSettingsProvider the preferences, whoCallsStoreProvider the
 * PermissionReporter, whoCallsStateProvider the event handler and whoCallsHandlerProvider the
 * WhoCallsSettings. The types, not the names, decide which argument each one fills.
 */
public final class WhoCallsCoreFactory implements dagger.internal.Factory {
    private Provider<Application> applicationProvider;
    private Provider<WhoCallsStateController> whoCallsConfigProvider;
    private Provider<WhoCallsManager> whoCallsFlagsProvider;
    private Provider<WhoCallsPreferences> whoCallsSettingsProvider;
    private Provider<PermissionReporter> whoCallsStoreProvider;
    private Provider<WhoCallsEventHandler> whoCallsStateProvider;
    private Provider<WhoCallsSettings> whoCallsHandlerProvider;

    /**
     * Only stores the seven providers; nothing is resolved until get is called.
     */
    public WhoCallsCoreFactory(Provider<Application> applicationProvider,
            Provider<WhoCallsStateController> whoCallsConfigProvider,
            Provider<WhoCallsManager> whoCallsFlagsProvider,
            Provider<WhoCallsPreferences> whoCallsSettingsProvider,
            Provider<PermissionReporter> whoCallsStoreProvider,
            Provider<WhoCallsEventHandler> whoCallsStateProvider,
            Provider<WhoCallsSettings> whoCallsHandlerProvider) {
        this.applicationProvider = applicationProvider;
        this.whoCallsConfigProvider = whoCallsConfigProvider;
        this.whoCallsFlagsProvider = whoCallsFlagsProvider;
        this.whoCallsSettingsProvider = whoCallsSettingsProvider;
        this.whoCallsStoreProvider = whoCallsStoreProvider;
        this.whoCallsStateProvider = whoCallsStateProvider;
        this.whoCallsHandlerProvider = whoCallsHandlerProvider;
    }

    /**
     * Arguments go to the module in the same order they are received. A null result throws a
     * NullPointerException with the fixed message.
     */
    public static OfflineEnvironment provideWhoCallsCore(final Application application,
            final WhoCallsStateController whoCallsConfig, final WhoCallsManager whoCallsFlags,
            final WhoCallsPreferences whoCallsSettings, final PermissionReporter whoCallsStore,
            final WhoCallsEventHandler whoCallsState, final WhoCallsSettings whoCallsHandler) {
        return dagger.internal.Preconditions.checkNotNull(WhoCallsModule.INSTANCE.provideOfflineDelegate(application, whoCallsConfig, whoCallsFlags,
                whoCallsSettings, whoCallsStore, whoCallsState, whoCallsHandler),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Resolves all seven providers on each call, in constructor order, and passes them straight
     * through; whether they yield new objects depends on how each provider is scoped.
     */
    @Override
    public final Object get() {
        return provideWhoCallsCore(applicationProvider.get(), whoCallsConfigProvider.get(), whoCallsFlagsProvider.get(),
                whoCallsSettingsProvider.get(), whoCallsStoreProvider.get(), whoCallsStateProvider.get(),
                whoCallsHandlerProvider.get());
    }
}
