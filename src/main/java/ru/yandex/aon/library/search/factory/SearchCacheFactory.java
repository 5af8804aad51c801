/*
 * Builds the SqliteUpdateStorage from a search API, network mappers, preference store, error
 * listener, offline database helper and API key. get resolves the API, mappers, store and key
 * immediately. It passes the error-listener and database-helper providers through unresolved, so
 * those two are obtained only when the storage asks for them. A new storage object is created on
 * each get call.
 */
package ru.yandex.aon.library.search.factory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.yandex.aon.library.common.preferences.PreferenceStore;
import ru.yandex.aon.library.search.ErrorListener;
import ru.yandex.aon.library.search.network.SearchApi;
import ru.yandex.aon.library.search.questionary.mapper.NetworkMappers;
import ru.yandex.aon.library.search.data.offline.OfflineDatabaseHelper;
import ru.yandex.aon.library.search.cache.SqliteUpdateStorage;

public final class SearchCacheFactory implements Factory {
    /**
     * Search API handed to the storage, resolved at each get.
     */
    private final Provider<SearchApi> apiClient;

    private final Provider<NetworkMappers> apiAdapter;

    private final Provider<PreferenceStore> settings;

    private final Provider<ErrorListener> options;

    /**
     * Forwarded as a provider, so no OfflineDatabaseHelper is created while the storage is being
     * built.
     */
    private final Provider<OfflineDatabaseHelper> converter;

    /**
     * The only String dependency here; it is read once per get and handed over as a resolved
     * value.
     */
    private final Provider<String> apiKey;

    private SearchCacheFactory(Provider<SearchApi> apiProvider,
                                  Provider<NetworkMappers> adapterProvider,
                                  Provider<PreferenceStore> settingsProvider,
                                  Provider<ErrorListener> optionsProvider,
                                  Provider<OfflineDatabaseHelper> converterProvider,
                                  Provider<String> apiKeyProvider) {
        this.apiClient = apiProvider;
        this.apiAdapter = adapterProvider;
        this.settings = settingsProvider;
        this.options = optionsProvider;
        this.converter = converterProvider;
        this.apiKey = apiKeyProvider;
    }

    /**
     * Keeps the six providers as given; apart from the single String, their types alone keep the
     * arguments apart.
     */
    public static SearchCacheFactory create(Provider<SearchApi> apiProvider,
                                                        Provider<NetworkMappers> adapterProvider,
                                                        Provider<PreferenceStore> settingsProvider,
                                                        Provider<ErrorListener> optionsProvider,
                                                        Provider<OfflineDatabaseHelper> converterProvider,
                                                        Provider<String> apiKeyProvider) {
        return new SearchCacheFactory(apiProvider,
                                                          adapterProvider,
                                                          settingsProvider,
                                                          optionsProvider,
                                                          converterProvider,
                                                          apiKeyProvider);
    }

    @Override
    public Object get() {
        // Java evaluates arguments left to right, so providers are called in the order API,
        // mappers, store, key; the options and converter providers are passed as objects and not
        // called.
        return Preconditions.checkNotNull(
                new SqliteUpdateStorage(
                        apiClient.get(),
                        apiAdapter.get(),
                        settings.get(),
                        options,
                        converter,
                        apiKey.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
