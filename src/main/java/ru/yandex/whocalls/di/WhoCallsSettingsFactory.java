package ru.yandex.whocalls.di;

import android.app.Application;

import java.util.concurrent.ExecutorService;

import javax.inject.Provider;

import com.yandex.android.websearch.net.logging.NetworkEventListener;

import ru.yandex.searchplugin.whocalls.WhoCallsManager;
import ru.yandex.searchplugin.whocalls.WhoCallsPreferences;
import ru.yandex.searchplugin.whocalls.WhoCallsSettings;

/**
 * Dagger factory that builds the WhoCallsManager through WhoCallsModule's provideWhoCallsManager
 * from the application, the executor, the WhoCallsSettings, a NetworkEventListener and the
 * WhoCallsPreferences. The field names say handler, logger and settings, but their types decide
 * what each one supplies.
 */
public final class WhoCallsSettingsFactory implements dagger.internal.Factory {
    private Provider<Application> applicationProvider;
    private Provider<ExecutorService> executorProvider;
    private Provider<WhoCallsSettings> handlerProvider;
    private Provider<NetworkEventListener> loggerProvider;
    private Provider<WhoCallsPreferences> settingsProvider;

    public WhoCallsSettingsFactory(Provider<Application> applicationProvider, Provider<ExecutorService> executorProvider,
            Provider<WhoCallsSettings> handlerProvider,
            Provider<NetworkEventListener> loggerProvider,
            Provider<WhoCallsPreferences> settingsProvider) {
        this.applicationProvider = applicationProvider;
        this.executorProvider = executorProvider;
        this.handlerProvider = handlerProvider;
        this.loggerProvider = loggerProvider;
        this.settingsProvider = settingsProvider;
    }

    /**
     * Arguments reach the module in this order: application, executor, handler, logger, settings.
     * If the module returns null, a NullPointerException with the fixed message is thrown.
     */
    public static WhoCallsManager provideWhoCallsSettings(final Application application,
            final ExecutorService executor, final WhoCallsSettings handler,
            final NetworkEventListener logger, final WhoCallsPreferences settings) {
        return dagger.internal.Preconditions.checkNotNull(WhoCallsModule.INSTANCE.provideWhoCallsManager(application, executor, handler, logger,
                settings), "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * All five providers are resolved on every call before the module runs, so a failure in any of
     * them stops the manager from being built.
     */
    @Override
    public final Object get() {
        return provideWhoCallsSettings(applicationProvider.get(), executorProvider.get(), handlerProvider.get(),
                loggerProvider.get(), settingsProvider.get());
    }
}
