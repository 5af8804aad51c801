/*
 * Builds a SearchRefresher from the config's executorService, a Refreshable and the preference
 * store; ExecutorServiceFactory exposes that same executorService field separately. The providers
 * are resolved in field order before construction, and a new refresher comes from each get call.
 */
package ru.yandex.aon.library.search.factory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.yandex.aon.library.common.preferences.PreferenceStore;
import ru.yandex.aon.library.search.WhoCallsConfig;
import ru.yandex.aon.library.search.sync.SearchRefresher;
import ru.yandex.aon.library.search.api.Refreshable;

public final class SearchRepositoryFactory implements Factory {
    private final Provider<WhoCallsConfig> searchComponent;

    /**
     * Declared as Refreshable, so the refresher receives this dependency only through that
     * interface.
     */
    private final Provider<Refreshable> storage;

    private final Provider<PreferenceStore> settings;

    private SearchRepositoryFactory(Provider<WhoCallsConfig> searchComponentProvider,
                                       Provider<Refreshable> storageProvider,
                                       Provider<PreferenceStore> settingsProvider) {
        this.searchComponent = searchComponentProvider;
        this.storage = storageProvider;
        this.settings = settingsProvider;
    }

    /**
     * Stores the three providers unchanged; nothing is resolved before get.
     */
    public static SearchRepositoryFactory create(Provider<WhoCallsConfig> searchComponentProvider,
                                                    Provider<Refreshable> storageProvider,
                                                    Provider<PreferenceStore> settingsProvider) {
        return new SearchRepositoryFactory(searchComponentProvider, storageProvider, settingsProvider);
    }

    @Override
    public Object get() {
        // Resolving into locals fixes the call order to config, refreshable, store; if one throws,
        // the later providers are not called.
        WhoCallsConfig config = searchComponent.get();
        Refreshable refreshable = storage.get();
        PreferenceStore preferenceStore = settings.get();
        // The executorService field is read directly here without ExecutorServiceFactory's null
        // check, so a null field reaches the refresher's constructor unchecked.
        return Preconditions.checkNotNull(new SearchRefresher(
                            config.executorService,
                            refreshable,
                            preferenceStore),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
