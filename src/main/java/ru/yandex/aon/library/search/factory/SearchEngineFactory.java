/*
 * Creates an OverlayPermissionHelper from an Android Context, the preference store, a
 * SearchRefresher and the whoCallsDelegate field of WhoCallsConfig. get calls the four providers
 * in field order and then builds the helper. Only the config's delegate is passed on, not the
 * config itself. Each get call yields a new helper.
 */
package ru.yandex.aon.library.search.factory;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.yandex.aon.library.common.preferences.PreferenceStore;
import ru.yandex.aon.library.search.OverlayPermissionHelper;
import ru.yandex.aon.library.search.WhoCallsConfig;
import ru.yandex.aon.library.search.sync.SearchRefresher;

public final class SearchEngineFactory implements Factory {
    private final Provider<Context> context;

    /**
     * Only its whoCallsDelegate field is used, read on every get.
     */
    private final Provider<WhoCallsConfig> searchComponent;

    private final Provider<PreferenceStore> settings;

    /**
     * Supplies the refresher passed as the helper's third argument.
     */
    private final Provider<SearchRefresher> storage;

    private SearchEngineFactory(Provider<Context> contextProvider,
                                   Provider<WhoCallsConfig> searchComponentProvider,
                                   Provider<PreferenceStore> settingsProvider,
                                   Provider<SearchRefresher> storageProvider) {
        this.context = contextProvider;
        this.searchComponent = searchComponentProvider;
        this.settings = settingsProvider;
        this.storage = storageProvider;
    }

    public static SearchEngineFactory create(Provider<Context> contextProvider,
                                                Provider<WhoCallsConfig> searchComponentProvider,
                                                Provider<PreferenceStore> settingsProvider,
                                                Provider<SearchRefresher> storageProvider) {
        return new SearchEngineFactory(contextProvider,
                                          searchComponentProvider,
                                          settingsProvider,
                                          storageProvider);
    }

    @Override
    public Object get() {
        // All providers are resolved before construction, in the order context, config, store,
        // refresher; an exception from any one of them stops the rest.
        Context appContext = context.get();
        WhoCallsConfig config = searchComponent.get();
        PreferenceStore preferenceStore = settings.get();
        SearchRefresher refresher = storage.get();
        // A null config throws NullPointerException when its field is read, while a null
        // whoCallsDelegate is passed on unchecked, because only the finished helper goes through
        // checkNotNull.
        return Preconditions.checkNotNull(new OverlayPermissionHelper(
                            appContext,
                            preferenceStore,
                            refresher,
                            config.whoCallsDelegate),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
