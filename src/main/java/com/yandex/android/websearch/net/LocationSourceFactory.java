/*
 * Assembles a LocationSource through NetModule.createLocationSource from eight inputs. get()
 * resolves the Context, SearchListenerHolder, SearchSource, Marker, Config and SourceConfigFactory
 * providers on each call. The HttpExecutor and ContractMarker providers are passed on unresolved.
 * The static provideLocationSource takes the same mix of values and providers from its caller, and
 * a null result throws NullPointerException.
 */
package com.yandex.android.websearch.net;

import android.content.Context;

import com.yandex.android.webview.marker.ContractMarker;
import com.yandex.android.websearch.SearchListenerHolder;
import com.yandex.android.websearch.SearchSource;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class LocationSourceFactory implements Factory {
    private Provider<Context> context;
    /**
     * Stays a provider, so no executor is fetched while the source is built; LocationSourceImpl
     * stores it as given.
     */
    private Provider<HttpExecutor> executor;
    private Provider<SearchListenerHolder> searchListener;
    private Provider<SearchSource> placeholder;
    private Provider<Marker> marker;
    private Provider<Config> config;
    private Provider<LocationSource.SourceConfig.SourceConfigFactory> sourceConfigFactory;
    /**
     * Wrapped later in a ProviderHolder, which only stores it.
     */
    private Provider<ContractMarker> contractMarker;

    public LocationSourceFactory(Provider<Context> context, Provider<HttpExecutor> executor,
            Provider<SearchListenerHolder> searchListener, Provider<SearchSource> placeholder,
            Provider<Marker> marker, Provider<Config> config,
            Provider<LocationSource.SourceConfig.SourceConfigFactory> sourceConfigFactory,
            Provider<ContractMarker> contractMarker) {
        this.context = context;
        this.executor = executor;
        this.searchListener = searchListener;
        this.placeholder = placeholder;
        this.marker = marker;
        this.config = config;
        this.sourceConfigFactory = sourceConfigFactory;
        this.contractMarker = contractMarker;
    }

    @Override
    public final Object get() {
        // The Context must be an Application, because createLocationSource casts it; any other
        // Context fails there with ClassCastException.
        Context appContext = (Context) context.get();
        SearchListenerHolder listenerHolder = (SearchListenerHolder) searchListener.get();
        SearchSource searchSource = (SearchSource) placeholder.get();
        Marker searchInfo = (Marker) marker.get();
        Config sourceConfig = (Config) config.get();
        LocationSource.SourceConfig.SourceConfigFactory configFactory =
                (LocationSource.SourceConfig.SourceConfigFactory) sourceConfigFactory.get();
        // If configFactory is null, createLocationSource falls back to a provider that returns the
        // SourceConfigImpl it builds, unchanged.
        LocationSource result = NetModule.createLocationSource(appContext, executor, listenerHolder, searchSource,
                searchInfo, sourceConfig, configFactory, contractMarker);
        if (result == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return result;
    }

    /**
     * The parameter named locationSource carries the SearchListenerHolder, in the same third
     * position that get() uses.
     */
    public static LocationSource provideLocationSource(Context context, Provider<HttpExecutor> executor, SearchListenerHolder locationSource, SearchSource searchSource, Marker searchInfo, Config config, LocationSource.SourceConfig.SourceConfigFactory configFactory, Provider<ContractMarker> contractProvider) {
        LocationSource result = NetModule.createLocationSource(context, executor, locationSource, searchSource, searchInfo, config, configFactory, contractProvider);
        if (result == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return result;
    }
}
