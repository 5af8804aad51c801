package ru.yandex.whocalls.di;

import java.util.concurrent.ExecutorService;

import javax.inject.Provider;

import org.greenrobot.eventbus.EventBus;

import ru.yandex.searchplugin.whocalls.WhoCallsEventHandler;
import ru.yandex.searchplugin.whocalls.WhoCallsHostProvider;
import ru.yandex.searchplugin.whocalls.WhoCallsManager;
import ru.yandex.searchplugin.whocalls.WhoCallsPreferences;
import ru.yandex.searchplugin.whocalls.WhoCallsSettings;
import ru.yandex.searchplugin.whocalls.WhoCallsStateController;

/**
 * Dagger factory that builds the WhoCallsEventHandler through WhoCallsModule's
 * provideWhoCallsUiManager. Six inputs are resolved before the call, while the host provider and
 * the untyped object provider are passed on as providers. The module therefore decides when, and
 * how often, to obtain those two. A null result throws a NullPointerException with the fixed
 * message.
 */
public final class WhoCallsRepositoryFactory implements dagger.internal.Factory {
    private Provider<EventBus> eventBusProvider;
    private Provider<WhoCallsStateController> whoCallsConfigProvider;
    private Provider<WhoCallsHostProvider> dataSourceProvider;
    /**
     * Typed only as Object, so any binding registered under that key satisfies it.
     */
    private Provider<Object> objectProvider;
    private Provider<ExecutorService> executorProvider;
    private Provider<WhoCallsManager> flagsProvider;
    private Provider<WhoCallsPreferences> settingsProvider;
    private Provider<WhoCallsSettings> handlerProvider;

    public WhoCallsRepositoryFactory(Provider<EventBus> eventBusProvider,
            Provider<WhoCallsStateController> whoCallsConfigProvider,
            Provider<WhoCallsHostProvider> dataSourceProvider, Provider<Object> objectProvider,
            Provider<ExecutorService> executorProvider, Provider<WhoCallsManager> flagsProvider,
            Provider<WhoCallsPreferences> settingsProvider,
            Provider<WhoCallsSettings> handlerProvider) {
        this.eventBusProvider = eventBusProvider;
        this.whoCallsConfigProvider = whoCallsConfigProvider;
        this.dataSourceProvider = dataSourceProvider;
        this.objectProvider = objectProvider;
        this.executorProvider = executorProvider;
        this.flagsProvider = flagsProvider;
        this.settingsProvider = settingsProvider;
        this.handlerProvider = handlerProvider;
    }

    /**
     * dataSource and object arrive unresolved, so creating the handler does not itself create a
     * host provider or the object; the other arguments are already instances.
     */
    public static WhoCallsEventHandler provideWhoCallsRepository(final EventBus eventBus,
            final WhoCallsStateController whoCallsConfig, final Provider<WhoCallsHostProvider> dataSource,
            final Provider<Object> object, final ExecutorService executor, final WhoCallsManager flags,
            final WhoCallsPreferences settings, final WhoCallsSettings handler) {
        return dagger.internal.Preconditions.checkNotNull(WhoCallsModule.INSTANCE.provideWhoCallsUiManager(eventBus, whoCallsConfig, dataSource, object,
                executor, flags, settings, handler), "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Only eventBus, config, executor, flags, settings and handler are resolved here. The two
     * provider fields are passed through as they are, keeping their lazy lookup.
     */
    @Override
    public final Object get() {
        return provideWhoCallsRepository(eventBusProvider.get(), whoCallsConfigProvider.get(), dataSourceProvider,
                objectProvider, executorProvider.get(), flagsProvider.get(), settingsProvider.get(),
                handlerProvider.get());
    }
}
