/*
 * Assembles the SearchApiImpl network client from seven providers: HTTP client, Moshi, preference
 * store, base URL, API key, error listener and identifiers. get resolves six of them into locals
 * in a fixed order and then calls the constructor, whose argument order differs from the field
 * order by placing the URL before the store. The error-listener provider is passed on unresolved,
 * so no ErrorListener is obtained while the client is built. A new client object results from each
 * get call.
 */
package ru.yandex.aon.library.search.factory;

import com.squareup.moshi.Moshi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import okhttp3.OkHttpClient;

import javax.inject.Provider;

import ru.yandex.aon.library.common.data.identifiers.IdentifiersProvider;
import ru.yandex.aon.library.common.preferences.PreferenceStore;
import ru.yandex.aon.library.search.ErrorListener;
import ru.yandex.aon.library.search.network.SearchApiImpl;

/**
 * Создаём сервис, который общается с сервером, используя соответствующий http-клиент
 */
public final class SearchApiFactory implements Factory {
    /**
     * OkHttp client that the API sends its requests through.
     */
    private final Provider<OkHttpClient> httpClient;

    /**
     * Moshi instance handed to the API for JSON conversion.
     */
    private final Provider<Moshi> moshi;

    private final Provider<PreferenceStore> settings;

    /**
     * This and apiKey are both Provider<String>, so which string reaches which slot depends only
     * on the position each is given to create; the types cannot keep them apart.
     */
    private final Provider<String> baseUrl;

    private final Provider<String> apiKey;

    /**
     * Kept as a provider and forwarded as one; get never calls it.
     */
    private final Provider<ErrorListener> options;

    private final Provider<IdentifiersProvider> cache;

    private SearchApiFactory(Provider<OkHttpClient> httpClientProvider,
                                Provider<Moshi> moshiProvider,
                                Provider<PreferenceStore> settingsProvider,
                                Provider<String> baseUrlProvider,
                                Provider<String> apiKeyProvider,
                                Provider<ErrorListener> optionsProvider,
                                Provider<IdentifiersProvider> cacheProvider) {
        this.httpClient = httpClientProvider;
        this.moshi = moshiProvider;
        this.settings = settingsProvider;
        this.baseUrl = baseUrlProvider;
        this.apiKey = apiKeyProvider;
        this.options = optionsProvider;
        this.cache = cacheProvider;
    }

    /**
     * Stores the providers unchanged; nothing is resolved until get runs.
     */
    public static SearchApiFactory create(Provider<OkHttpClient> httpClientProvider,
                                               Provider<Moshi> moshiProvider,
                                               Provider<PreferenceStore> settingsProvider,
                                               Provider<String> baseUrlProvider,
                                               Provider<String> apiKeyProvider,
                                               Provider<ErrorListener> optionsProvider,
                                               Provider<IdentifiersProvider> cacheProvider) {
        return new SearchApiFactory(httpClientProvider,
                                       moshiProvider,
                                       settingsProvider,
                                       baseUrlProvider,
                                       apiKeyProvider,
                                       optionsProvider,
                                       cacheProvider);
    }

    @Override
    public Object get() {
        // Resolving into locals first fixes the call order to client, Moshi, store, URL, key,
        // identifiers; if any provider throws, the later ones are not called.
        OkHttpClient client = httpClient.get();
        Moshi moshiInstance = moshi.get();
        PreferenceStore preferenceStore = settings.get();
        String url = baseUrl.get();
        String key = apiKey.get();
        IdentifiersProvider identifiers = cache.get();
        // Constructor order is client, Moshi, URL, store, key, listener provider, identifiers; url
        // and key are both Strings, so their positions must match the constructor's parameters
        // exactly.
        return Preconditions.checkNotNull(new SearchApiImpl(
                            client,
                            moshiInstance,
                            url,
                            preferenceStore,
                            key,
                            options,
                            identifiers),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
