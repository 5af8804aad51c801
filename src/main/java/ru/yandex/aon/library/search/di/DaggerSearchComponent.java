/*
 * Builds and holds the object graph for the search library: a root component made by Builder from
 * a Context, an iso string and a WhoCallsConfig, plus nested components created on demand from it.
 * Apart from the three builder inputs, every root binding is wrapped in DoubleCheck, so each
 * object is made on its first get() and reused for the life of that component instance.
 * SearchSubcomponentImpl and the service, presentation, feedback and feature components under it
 * read the outer providers directly. As a result, root objects are shared by all of them, while
 * each nested instance memoizes its own bindings. Injection methods copy provider results into
 * fields of a service, fragments and an activity. Many presenters receive DoubleCheck.lazy
 * wrappers, so their collaborators are built only when first asked for.
 */
package ru.yandex.aon.library.search.di;

import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;
import android.view.WindowManager;

import java.util.List;
import java.util.concurrent.ExecutorService;

import javax.inject.Provider;

import com.squareup.moshi.Moshi;

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import ru.yandex.aon.library.common.di.CacheFactory;
import ru.yandex.aon.library.common.di.CallStatePreferencesFactory;
import ru.yandex.aon.library.common.di.ContextStringFactory;
import ru.yandex.aon.library.common.di.EventThreadFactory;
import ru.yandex.aon.library.common.di.LanguageFactory;
import ru.yandex.aon.library.common.di.LogRepositoryFactory;
import ru.yandex.aon.library.common.di.LogStoreFactory;
import ru.yandex.aon.library.common.di.MainHandlerFactory;
import ru.yandex.aon.library.common.di.MoshiFactory;
import ru.yandex.aon.library.common.di.NetworkConfigFactory;
import ru.yandex.aon.library.common.di.NetworkDataFactory;
import ru.yandex.aon.library.common.di.NotificationManagerFactory;
import ru.yandex.aon.library.common.di.OkHttpClientFactory;
import ru.yandex.aon.library.common.di.PreferenceStoreFactory;
import ru.yandex.aon.library.common.di.TaskRunnerFactory;
import ru.yandex.aon.library.common.di.WindowManagerFactory;
import ru.yandex.aon.library.common.di.IdentifierLoaderFactory;
import ru.yandex.aon.library.common.preferences.DateStore;
import ru.yandex.aon.library.common.preferences.PreferenceStore;
import ru.yandex.aon.library.common.dispatch.DelayedDispatcher;
import ru.yandex.aon.library.common.dispatch.Dispatcher;
import ru.yandex.aon.library.common.data.identifiers.IdentifiersProvider;
import ru.yandex.aon.library.common.data.network.interceptors.CacheInterceptor;
import ru.yandex.aon.library.common.data.network.interceptors.HeaderInterceptor;
import ru.yandex.aon.library.common.data.network.mappers.OrganizationMapper;
import ru.yandex.aon.library.common.telephony.OverlayInjector;
import ru.yandex.aon.library.search.ErrorListener;
import ru.yandex.aon.library.search.HostAppInfo;
import ru.yandex.aon.library.search.OverlayPermissionHelper;
import ru.yandex.aon.library.search.SearchStorage;
import ru.yandex.aon.library.search.TrafficLogger;
import ru.yandex.aon.library.search.WhoCallsConfig;
import ru.yandex.aon.library.search.WhoCallsDelegate;
import ru.yandex.aon.library.search.data.network.interceptor.RequestLogInterceptor;
import ru.yandex.aon.library.search.data.offline.OfflineDatabaseHelper;
import ru.yandex.aon.library.search.data.offline.OfflineModels;
import ru.yandex.aon.library.search.presenter.ClearCallsOperation;
import ru.yandex.aon.library.search.presenter.ContactInfoFetcher;
import ru.yandex.aon.library.search.presenter.ContactLookup;
import ru.yandex.aon.library.search.presenter.LogUploader;
import ru.yandex.aon.library.search.presenter.NumberInfoFetcher;
import ru.yandex.aon.library.search.presenter.SaveCallsOperation;
import ru.yandex.aon.library.search.presenter.SearchItemsFetcher;
import ru.yandex.aon.library.search.presenter.SearchRequester;
import ru.yandex.aon.library.search.presenter.SearchResultFetcher;
import ru.yandex.aon.library.search.presenter.SpamChecker;
import ru.yandex.aon.library.search.presenter.StatusRequester;
import ru.yandex.aon.library.search.presenter.SuggestionsLoader;
import ru.yandex.aon.library.search.presenter.SuggestionsUpdater;
import ru.yandex.aon.library.search.language.Language;
import ru.yandex.aon.library.search.api.InfoProvider;
import ru.yandex.aon.library.search.api.InfoRepository;
import ru.yandex.aon.library.search.api.InfoStorage;
import ru.yandex.aon.library.search.api.ItemCache;
import ru.yandex.aon.library.search.api.Refreshable;
import ru.yandex.aon.library.search.api.RemoteFetcher;
import ru.yandex.aon.library.search.api.UpdateLoader;
import ru.yandex.aon.library.search.calls.CallMapper;
import ru.yandex.aon.library.search.calls.CallsUtils;
import ru.yandex.aon.library.search.database.mapping.FeedbackMapper;
import ru.yandex.aon.library.search.database.mapping.InfoMapper;
import ru.yandex.aon.library.search.network.SearchApi;
import ru.yandex.aon.library.search.presentation.details.calldetails.CallDetailsFragment;
import ru.yandex.aon.library.search.presentation.details.calldetails.CallDetailsPresenter_Factory;
import ru.yandex.aon.library.search.presentation.calls.CallsFragment;
import ru.yandex.aon.library.search.presentation.calls.CallsPresenter_Factory;
import ru.yandex.aon.library.search.presentation.common.ErrorMessageProvider;
import ru.yandex.aon.library.search.presentation.feedback.BaseFeedbackActivity;
import ru.yandex.aon.library.search.presentation.feedback.FeedbackPresenterFactory;
import ru.yandex.aon.library.search.presentation.feedback.wizard.FeedbackWizardPresenterFactory;
import ru.yandex.aon.library.search.presentation.feedback.wizard.WizardFragment;
import ru.yandex.aon.library.search.presentation.overlay.OverlayFactory;
import ru.yandex.aon.library.search.presentation.overlay.OverlayService;
import ru.yandex.aon.library.search.questionary.mapper.BusinessInfoMapper;
import ru.yandex.aon.library.search.questionary.mapper.NetworkMappers;
import ru.yandex.aon.library.search.sync.SearchRefresher;
import ru.yandex.aon.library.search.factory.ContactParserFactory;
import ru.yandex.aon.library.search.factory.ContentResolverFactory;
import ru.yandex.aon.library.search.factory.ContentSearchRepositoryFactory;
import ru.yandex.aon.library.search.factory.ContentSearchSourceFactory;
import ru.yandex.aon.library.search.factory.DatabaseSearchRepositoryFactory;
import ru.yandex.aon.library.search.factory.DatabaseSearchSourceFactory;
import ru.yandex.aon.library.search.factory.DefaultFactory;
import ru.yandex.aon.library.search.factory.ExecutorServiceFactory;
import ru.yandex.aon.library.search.factory.JsonSearchParserFactory;
import ru.yandex.aon.library.search.factory.NetworkSearchFactory;
import ru.yandex.aon.library.search.factory.PairListFactory;
import ru.yandex.aon.library.search.factory.PhoneNormalizerFactory;
import ru.yandex.aon.library.search.factory.PreferencesFactory;
import ru.yandex.aon.library.search.factory.PresenterFactory;
import ru.yandex.aon.library.search.factory.SearchApiFactory;
import ru.yandex.aon.library.search.factory.SearchCacheFactory;
import ru.yandex.aon.library.search.factory.SearchCallbackFactory;
import ru.yandex.aon.library.search.factory.SearchCatalogFactory;
import ru.yandex.aon.library.search.factory.SearchComponentFactory;
import ru.yandex.aon.library.search.factory.SearchDelegateFactory;
import ru.yandex.aon.library.search.factory.SearchDependencyFactory;
import ru.yandex.aon.library.search.factory.SearchEngineFactory;
import ru.yandex.aon.library.search.factory.SearchEngineFactory2;
import ru.yandex.aon.library.search.factory.SearchFactory;
import ru.yandex.aon.library.search.factory.SearchFilterFactory;
import ru.yandex.aon.library.search.factory.SearchHandlerFactory;
import ru.yandex.aon.library.search.factory.SearchHistoryFactory;
import ru.yandex.aon.library.search.factory.SearchInteractorFactory;
import ru.yandex.aon.library.search.factory.SearchListenerFactory;
import ru.yandex.aon.library.search.factory.SearchLoaderFactory;
import ru.yandex.aon.library.search.factory.SearchModuleFactory;
import ru.yandex.aon.library.search.factory.SearchPreferencesFactory;
import ru.yandex.aon.library.search.factory.SearchPresenterFactory;
import ru.yandex.aon.library.search.factory.SearchQueryFactory;
import ru.yandex.aon.library.search.factory.SearchRepositoryFactory;
import ru.yandex.aon.library.search.factory.SearchRequestFactory;
import ru.yandex.aon.library.search.factory.SearchResultMapperFactory;
import ru.yandex.aon.library.search.factory.SearchSessionFactory;
import ru.yandex.aon.library.search.factory.SearchSourceFactory;
import ru.yandex.aon.library.search.factory.SearchStorageFactory;
import ru.yandex.aon.library.search.factory.SearchStoreFactory;
import ru.yandex.aon.library.search.factory.SearchViewFactory;
import ru.yandex.aon.library.search.factory.SingletonListFactory;
import ru.yandex.aon.library.search.factory.SqliteHelperFactory;
import ru.yandex.aon.library.search.factory.StringSearchParserFactory;

/**
 * Root component. Objects memoized here live as long as this instance; a second instance from
 * Builder memoizes its own copies, and nothing is created until some get() asks for it.
 */
public final class DaggerSearchComponent implements SearchComponent {
    private final Context context;
    /**
     * Wraps the builder's Context with InstanceFactory, which returns the same object on every
     * get(); most factories below take the Context from here.
     */
    private Provider<Context> contextProvider;
    /**
     * Holds the WhoCallsConfig passed to Builder.dependencies. The refresher, the
     * OverlayPermissionHelper, the traffic logger, the delegate, the executor and the HostAppInfo
     * are all read from it.
     */
    private Provider<WhoCallsConfig> dependenciesProvider;
    private Provider<SharedPreferences> sharedPreferencesProvider;
    private Provider<PreferenceStore> preferenceStoreProvider;
    private Provider<SQLiteOpenHelper> sqliteHelperProvider;
    private Provider<Refreshable> refreshableProvider;
    private Provider<SearchRefresher> searchRefresherProvider;
    /**
     * Holds the OverlayPermissionHelper built by SearchEngineFactory. getSearch returns it, and
     * the number info fetcher, suggestions loader and search items fetcher also depend on it.
     */
    private Provider<OverlayPermissionHelper> searchProvider;
    private Provider<SharedPreferences> callStatePreferencesProvider;
    private Provider<Handler> handlerProvider;
    private Provider<TrafficLogger> trafficLoggerProvider;
    private Provider<WhoCallsDelegate> whoCallsDelegateProvider;
    /**
     * The builder's iso string. In the code shown only SearchApiFactory reads it; getIsoCode and
     * OverlayService.countryCode use contextStringProvider instead.
     */
    private Provider<String> isoProvider;
    private Provider<ErrorListener> errorListenerProvider;
    /**
     * The identifier loader is built from the Context alone and feeds only identifiersProvider.
     */
    private Provider<com.yandex.android.identifier.api.impl.IdentifierLoaderImpl> okHttpCallerProvider;
    private Provider<IdentifiersProvider> identifiersProvider;
    private Provider<ExecutorService> executorServiceProvider;
    private Provider<HostAppInfo> hostAppInfoProvider;
    private Provider<ErrorMessageProvider> errorMessageProvider;
    private Provider<DateStore> dateStoreProvider;

    /**
     * Assignment order matters because each create call captures the current value of the provider
     * fields passed to it. For example, assigning sqliteHelperProvider after refreshableProvider
     * would hand SearchStorageFactory a null provider. No object is built here; every DoubleCheck
     * defers its factory until the first get().
     */
    private DaggerSearchComponent(Context context, String iso, WhoCallsConfig dependencies) {
        this.context = context;
        // InstanceFactory rejects null, but Builder has already checked all three inputs by this
        // point.
        this.contextProvider = InstanceFactory.create(context);
        this.dependenciesProvider = InstanceFactory.create(dependencies);
        // PreferenceStoreFactory receives this memoized provider, so every get() it makes yields
        // the one SharedPreferences instance held by this component.
        this.sharedPreferencesProvider = DoubleCheck.provider(PreferencesFactory.create(contextProvider));
        this.preferenceStoreProvider = DoubleCheck.provider(PreferenceStoreFactory.create(sharedPreferencesProvider));
        // The SQLite helper is shared widely. SearchStorageFactory here, and the item cache and
        // info repository in every subcomponent, all take this provider, so they get one helper
        // per root component.
        this.sqliteHelperProvider = DoubleCheck.provider(SqliteHelperFactory.create(contextProvider));
        this.refreshableProvider = DoubleCheck.provider(SearchStorageFactory.create(sqliteHelperProvider));
        // The refresher combines the config, the Refreshable storage and the preference store. It
        // is also handed, as a provider rather than an instance, to
        // OverlayService.overlayPermissionChecker.
        this.searchRefresherProvider = DoubleCheck.provider(SearchRepositoryFactory.create(dependenciesProvider, refreshableProvider, preferenceStoreProvider));
        this.searchProvider = DoubleCheck.provider(SearchEngineFactory.create(contextProvider, dependenciesProvider, preferenceStoreProvider, searchRefresherProvider));
        // Built by a separate factory from sharedPreferencesProvider; getCallStatePreferences
        // exposes it under the aon_call_state_preferences qualifier.
        this.callStatePreferencesProvider = DoubleCheck.provider(CallStatePreferencesFactory.create(contextProvider));
        // One Handler per component. It backs the delayed dispatcher built by EventThreadFactory
        // and is injected directly into OverlayService and BaseFeedbackActivity.
        this.handlerProvider = DoubleCheck.provider(MainHandlerFactory.getInstance());
        // The TrafficLogger from the config is used only by the request-log interceptor in the
        // subcomponent.
        this.trafficLoggerProvider = DoubleCheck.provider(SearchComponentFactory.create(dependenciesProvider));
        // The WhoCallsDelegate feeds the error listener and is assigned to
        // OverlayService.searchManager.
        this.whoCallsDelegateProvider = DoubleCheck.provider(SearchFactory.create(dependenciesProvider));
        this.isoProvider = InstanceFactory.create(iso);
        // The error listener is widely shared: the search API, the info storage, the info
        // repository, the update loader and the error message provider all take it. OverlayService
        // also receives the provider itself.
        this.errorListenerProvider = DoubleCheck.provider(SearchModuleFactory.create(whoCallsDelegateProvider));
        this.okHttpCallerProvider = DoubleCheck.provider(IdentifierLoaderFactory.create(contextProvider));
        // Built from the Context, the preference store and the identifier loader; in the code
        // shown, only SearchApiFactory consumes it.
        this.identifiersProvider = DoubleCheck.provider(LogRepositoryFactory.create(contextProvider, preferenceStoreProvider, okHttpCallerProvider));
        // The executor comes from the config. It drives TaskRunnerFactory's Dispatcher and is also
        // passed straight to the overlay presenter.
        this.executorServiceProvider = DoubleCheck.provider(ExecutorServiceFactory.create(dependenciesProvider));
        this.hostAppInfoProvider = DoubleCheck.provider(SearchCallbackFactory.create(dependenciesProvider));
        // Root-scoped, so every presenter built below gets the same ErrorMessageProvider, either
        // directly or through a Lazy.
        this.errorMessageProvider = DoubleCheck.provider(SearchViewFactory.create(contextProvider, errorListenerProvider));
        // Consumed only by the log uploader in ServiceComponentImpl.
        this.dateStoreProvider = DoubleCheck.provider(LogStoreFactory.create(contextProvider, preferenceStoreProvider));
    }

    @Override
    public OverlayPermissionHelper getSearch() {
        return searchProvider.get();
    }

    @Override
    public SharedPreferences getCallStatePreferences() {
        return callStatePreferencesProvider.get();
    }

    @Override
    public SearchSubcomponent.Factory newSubcomponentBuilder() {
        return new SearchSubcomponentFactoryImpl();
    }

    private final class SearchSubcomponentFactoryImpl implements SearchSubcomponent.Factory {
        private SearchSubcomponentFactoryImpl() {
        }

        @Override
        public SearchSubcomponent build() {
            return new SearchSubcomponentImpl();
        }
    }

    /**
     * Non-static inner class. Its constructor passes the outer component's providers, such as the
     * context, preference store, SQLite helper and error listener, into its factories, so those
     * objects are common to all subcomponents of one root.
     */
    private final class SearchSubcomponentImpl implements SearchSubcomponent {
        private Provider<String> contextStringProvider;
        private Provider<String> languageProvider;
        private Provider<HeaderInterceptor> headerInterceptorProvider;
        private Provider<List<Interceptor>> interceptorsProvider;
        private Provider<CacheInterceptor> cacheInterceptorProvider;
        private Provider<RequestLogInterceptor> requestLogInterceptorProvider;
        private Provider<List<Interceptor>> networkInterceptorsProvider;
        private Provider<Cache> cacheProvider;
        private Provider<OkHttpClient> okHttpClientProvider;
        private Provider<CallsUtils> callsUtilsProvider;
        private Provider<CallMapper> callMapperProvider;
        private Provider<ContentResolver> contentResolverProvider;
        private Provider<Moshi> moshiProvider;
        private Provider<SearchApi> searchApiProvider;
        private Provider<FeedbackMapper> feedbackMapperProvider;
        private Provider<ItemCache> itemCacheProvider;
        private Provider<InfoStorage> infoStorageProvider;
        private Provider<Dispatcher> dispatcherProvider;
        private Provider<DelayedDispatcher> delayedDispatcherProvider;
        private Provider<OfflineDatabaseHelper> offlineDatabaseHelperProvider;
        private Provider<OrganizationMapper> organizationMapperProvider;
        private Provider<BusinessInfoMapper> businessInfoMapperProvider;
        private Provider<OfflineModels> offlineModelsProvider;
        private Provider<InfoMapper> infoMapperProvider;
        private Provider<InfoRepository> infoRepositoryProvider;
        private Provider<InfoProvider> infoProvider;

        /**
         * As in the root, providers are created in dependency order, and nothing is instantiated
         * until a get().
         */
        private SearchSubcomponentImpl() {
            // This string, derived from the Context, reaches the CallMapper, FeedbackMapper,
            // BusinessInfoMapper, InfoMapper, OverlayService.countryCode and getIsoCode.
            this.contextStringProvider = DoubleCheck.provider(ContextStringFactory.create(contextProvider));
            this.languageProvider = DoubleCheck.provider(LanguageFactory.getInstance());
            // The header interceptor needs the language and the Context. It becomes the only
            // element of the list on the next line.
            this.headerInterceptorProvider = DoubleCheck.provider(NetworkConfigFactory.create(languageProvider, contextProvider));
            this.interceptorsProvider = DoubleCheck.provider(SingletonListFactory.create(headerInterceptorProvider));
            this.cacheInterceptorProvider = DoubleCheck.provider(NetworkDataFactory.getInstance());
            this.requestLogInterceptorProvider = DoubleCheck.provider(SearchFilterFactory.create(trafficLoggerProvider));
            // A two-element list holding the cache interceptor and the request-log interceptor. It
            // is passed to OkHttpClientFactory as the second list, after the one-element header
            // list.
            this.networkInterceptorsProvider = DoubleCheck.provider(PairListFactory.create(cacheInterceptorProvider, requestLogInterceptorProvider));
            // The okhttp3 Cache is created from the Context; one per subcomponent, since this
            // provider is not shared with the root.
            this.cacheProvider = DoubleCheck.provider(CacheFactory.create(contextProvider));
            // The first get() builds the interceptor lists and the Cache, then the client. The
            // same client serves SearchApi and getHttpClient.
            this.okHttpClientProvider = DoubleCheck.provider(OkHttpClientFactory.create(interceptorsProvider, networkInterceptorsProvider, cacheProvider));
            this.callsUtilsProvider = DoubleCheck.provider(ContactParserFactory.create());
            this.callMapperProvider = DoubleCheck.provider(PhoneNormalizerFactory.create(contextStringProvider));
            this.contentResolverProvider = DoubleCheck.provider(ContentResolverFactory.create(contextProvider));
            this.moshiProvider = DoubleCheck.provider(MoshiFactory.getInstance());
            // The first get() cascades into the OkHttpClient, Moshi, the PreferenceStore and the
            // IdentifiersProvider. The item cache, info repository, RemoteFetcher and UpdateLoader
            // all share the resulting SearchApi.
            this.searchApiProvider = DoubleCheck.provider(SearchApiFactory.create(okHttpClientProvider, moshiProvider, preferenceStoreProvider, isoProvider, languageProvider, errorListenerProvider, identifiersProvider));
            this.feedbackMapperProvider = DoubleCheck.provider(JsonSearchParserFactory.create(moshiProvider, contextStringProvider));
            // The ItemCache combines the network API with the root SQLite helper and the feedback
            // mapper.
            this.itemCacheProvider = DoubleCheck.provider(DatabaseSearchSourceFactory.create(searchApiProvider, sqliteHelperProvider, feedbackMapperProvider));
            // The InfoStorage reads through the ContentResolver and maps with the CallMapper;
            // errors go to the shared listener.
            this.infoStorageProvider = DoubleCheck.provider(ContentSearchSourceFactory.create(contentResolverProvider, callMapperProvider, errorListenerProvider));
            // Background work goes through this Dispatcher on the config's executor, and delayed
            // work through the main Handler below. Every fetcher and operation in the nested
            // components takes both.
            this.dispatcherProvider = DoubleCheck.provider(TaskRunnerFactory.create(executorServiceProvider));
            this.delayedDispatcherProvider = DoubleCheck.provider(EventThreadFactory.create(handlerProvider));
            // Not scoped here: the factory keeps one helper per stored file, so a new file is seen at once.
            this.offlineDatabaseHelperProvider = SearchPreferencesFactory.create(contextProvider, preferenceStoreProvider);
            // Fully qualified because the common.di NetworkConfigFactory is imported under the
            // same simple name.
            this.organizationMapperProvider = DoubleCheck.provider(ru.yandex.aon.library.search.factory.NetworkConfigFactory.getInstance());
            this.businessInfoMapperProvider = DoubleCheck.provider(NetworkSearchFactory.create(contextStringProvider, organizationMapperProvider, moshiProvider));
            this.offlineModelsProvider = DoubleCheck.provider(SearchDependencyFactory.getInstance());
            this.infoMapperProvider = DoubleCheck.provider(StringSearchParserFactory.create(contextStringProvider));
            // The repository gets the unscoped offline helper provider rather than an instance.
            // Whatever SearchPreferencesFactory returns on each of its get() calls is therefore
            // not cached by this component.
            this.infoRepositoryProvider = DoubleCheck.provider(DatabaseSearchRepositoryFactory.create(searchApiProvider, sqliteHelperProvider, offlineDatabaseHelperProvider, businessInfoMapperProvider, offlineModelsProvider, infoMapperProvider, errorListenerProvider));
            // Built only from the ContentResolver and the CallsUtils instance that
            // getSearchDatabase also returns.
            this.infoProvider = DoubleCheck.provider(ContentSearchRepositoryFactory.create(contentResolverProvider, callsUtilsProvider));
        }

        @Override
        public PresentationInjector.Factory getOverlayComponent() {
            return new PresentationInjectorFactoryImpl();
        }

        @Override
        public ServiceComponent.Factory getServiceComponent() {
            return new ServiceComponentFactoryImpl();
        }

        @Override
        public PresentationInjector2.Factory getFeedbackComponent() {
            return new PresentationInjector2FactoryImpl();
        }

        @Override
        public OkHttpClient getHttpClient() {
            // The same memoized client that SearchApi was built with.
            return okHttpClientProvider.get();
        }

        @Override
        public CallsUtils getSearchDatabase() {
            return callsUtilsProvider.get();
        }

        @Override
        public CallMapper getSearchStorage() {
            return callMapperProvider.get();
        }

        @Override
        public ContentResolver getContentResolver() {
            return contentResolverProvider.get();
        }

        @Override
        public String getIsoCode() {
            return contextStringProvider.get();
        }

        @Override
        public FeatureComponent.Factory getFeatureComponent() {
            return new FeatureComponentFactoryImpl();
        }

        private final class ServiceComponentFactoryImpl implements ServiceComponent.Factory {
            private ServiceComponentFactoryImpl() {
            }

            @Override
            public ServiceComponent build() {
                return new ServiceComponentImpl();
            }
        }

        /**
         * Each instance memoizes its own fetchers. Two ServiceComponents share repositories and
         * dispatchers through the subcomponent, but not fetchers.
         */
        private final class ServiceComponentImpl implements ServiceComponent {
            private Provider<WindowManager> windowManagerProvider;
            private Provider<NotificationManager> notificationManagerProvider;
            private Provider<SearchResultFetcher> searchResultFetcherProvider;
            private Provider<SpamChecker> spamCheckerProvider;
            private Provider<NumberInfoFetcher> numberInfoFetcherProvider;
            private Provider<ContactInfoFetcher> contactInfoFetcherProvider;
            private Provider<ContactLookup> contactLookupProvider;
            private Provider<LogUploader> logUploaderProvider;

            private ServiceComponentImpl() {
                this.windowManagerProvider = DoubleCheck.provider(WindowManagerFactory.create(contextProvider));
                this.notificationManagerProvider = DoubleCheck.provider(NotificationManagerFactory.create(contextProvider));
                // Every fetcher below pairs one or more data sources with both the background and
                // the delayed dispatcher.
                this.searchResultFetcherProvider = DoubleCheck.provider(SearchSourceFactory.create(infoRepositoryProvider, dispatcherProvider, delayedDispatcherProvider));
                this.spamCheckerProvider = DoubleCheck.provider(SearchHandlerFactory.create(infoProvider, dispatcherProvider, delayedDispatcherProvider));
                // The number info fetcher combines the info repository, the content-based info
                // provider and the root OverlayPermissionHelper.
                this.numberInfoFetcherProvider = DoubleCheck.provider(SearchLoaderFactory.create(infoRepositoryProvider, infoProvider, searchProvider, dispatcherProvider, delayedDispatcherProvider));
                this.contactInfoFetcherProvider = DoubleCheck.provider(SearchListenerFactory.create(infoStorageProvider, dispatcherProvider, delayedDispatcherProvider));
                this.contactLookupProvider = DoubleCheck.provider(SearchInteractorFactory.create(itemCacheProvider, dispatcherProvider, delayedDispatcherProvider));
                this.logUploaderProvider = DoubleCheck.provider(SearchSessionFactory.create(infoStorageProvider, infoProvider, dateStoreProvider, dispatcherProvider, delayedDispatcherProvider));
            }

            @Override
            public void inject(OverlayService target) {
                OverlayInjector.injectWindowManager(target, windowManagerProvider.get());
                OverlayInjector.injectMainHandler(target, handlerProvider.get());
                target.notificationManager = notificationManagerProvider.get();
                target.countryCode = contextStringProvider.get();
                // The executor is resolved now. Each fetcher and the error message provider are
                // wrapped with DoubleCheck.lazy, so they and the repositories behind them are
                // built only when the presenter first calls get() on that Lazy. Because the
                // wrapped providers are memoized, every such get() yields the component's single
                // instance.
                target.presenter = OverlayFactory.newInstance(executorServiceProvider.get(), DoubleCheck.lazy(errorMessageProvider), DoubleCheck.lazy(searchResultFetcherProvider), DoubleCheck.lazy(spamCheckerProvider), DoubleCheck.lazy(numberInfoFetcherProvider), DoubleCheck.lazy(contactInfoFetcherProvider), DoubleCheck.lazy(contactLookupProvider), DoubleCheck.lazy(logUploaderProvider));
                target.searchManager = whoCallsDelegateProvider.get();
                target.config = hostAppInfoProvider.get();
                // Assigns the provider itself rather than its instance, so the service obtains the
                // memoized SearchRefresher whenever it calls get(). The next line does the same
                // for crashReporter with the error listener provider.
                target.overlayPermissionChecker = searchRefresherProvider;
                target.crashReporter = errorListenerProvider;
            }
        }

        private final class PresentationInjectorFactoryImpl implements PresentationInjector.Factory {
            private PresentationInjectorFactoryImpl() {
            }

            @Override
            public PresentationInjector build() {
                return new PresentationInjectorImpl();
            }
        }

        /**
         * Providers are memoized per injector instance. Fragments injected by the same
         * PresentationInjector share their loaders and requesters.
         */
        private final class PresentationInjectorImpl implements PresentationInjector {
            private Provider<SuggestionsLoader> suggestionsLoaderProvider;
            private Provider<StatusRequester> statusRequesterProvider;
            private Provider<SuggestionsUpdater> suggestionsUpdaterProvider;
            private Provider<SearchItemsFetcher> searchItemsFetcherProvider;

            private PresentationInjectorImpl() {
                this.suggestionsLoaderProvider = DoubleCheck.provider(SearchCatalogFactory.create(searchProvider, infoStorageProvider, infoRepositoryProvider, infoProvider, dispatcherProvider, delayedDispatcherProvider));
                this.statusRequesterProvider = DoubleCheck.provider(SearchStoreFactory.create(infoRepositoryProvider, infoStorageProvider, infoProvider, dispatcherProvider, delayedDispatcherProvider));
                this.suggestionsUpdaterProvider = DoubleCheck.provider(SearchDelegateFactory.create(infoRepositoryProvider, dispatcherProvider, delayedDispatcherProvider));
                this.searchItemsFetcherProvider = DoubleCheck.provider(SearchEngineFactory2.create(infoRepositoryProvider, infoProvider, infoStorageProvider, itemCacheProvider, searchProvider, dispatcherProvider, delayedDispatcherProvider));
            }

            @Override
            public void inject(CallsFragment target) {
                // All four collaborators are resolved at injection, unlike the Lazy wrappers used
                // for CallDetailsFragment.
                target.presenter = CallsPresenter_Factory.newInstance(errorMessageProvider.get(), suggestionsLoaderProvider.get(), statusRequesterProvider.get(), suggestionsUpdaterProvider.get());
                target.searchSettings = hostAppInfoProvider.get();
                // The root PreferenceStore instance, shared with SearchApi and the refresher.
                target.eventBus = preferenceStoreProvider.get();
            }

            @Override
            public void inject(CallDetailsFragment target) {
                // Neither collaborator is created until the presenter first asks for it through
                // its Lazy.
                target.presenter = CallDetailsPresenter_Factory.newInstance(DoubleCheck.lazy(errorMessageProvider), DoubleCheck.lazy(searchItemsFetcherProvider));
                target.searchConfig = hostAppInfoProvider.get();
            }
        }

        private final class PresentationInjector2FactoryImpl implements PresentationInjector2.Factory {
            private PresentationInjector2FactoryImpl() {
            }

            @Override
            public PresentationInjector2 build() {
                return new PresentationInjector2Impl();
            }
        }

        /**
         * Builds the operations used by the feedback activity and the wizard; like the other
         * injectors, it memoizes them per instance.
         */
        private final class PresentationInjector2Impl implements PresentationInjector2 {
            private Provider<Language> searchQueryProvider;
            private Provider<SaveCallsOperation> saveCallsOperationProvider;
            private Provider<ClearCallsOperation> clearCallsOperationProvider;
            private Provider<RemoteFetcher> remoteFetcherProvider;
            private Provider<SearchRequester> searchRequesterProvider;

            private PresentationInjector2Impl() {
                // The Language comes from SearchQueryFactory over the subcomponent's language
                // string.
                this.searchQueryProvider = DoubleCheck.provider(SearchQueryFactory.create(languageProvider));
                // The save operation writes through both the item cache and the info storage and
                // also takes the Language.
                this.saveCallsOperationProvider = DoubleCheck.provider(SearchPresenterFactory.create(itemCacheProvider, infoStorageProvider, searchQueryProvider, dispatcherProvider, delayedDispatcherProvider));
                this.clearCallsOperationProvider = DoubleCheck.provider(SearchHistoryFactory.create(itemCacheProvider, dispatcherProvider, delayedDispatcherProvider));
                this.remoteFetcherProvider = DoubleCheck.provider(SearchResultMapperFactory.create(searchApiProvider));
                // The requester runs the RemoteFetcher built over SearchApi on the two
                // dispatchers.
                this.searchRequesterProvider = DoubleCheck.provider(SearchRequestFactory.create(remoteFetcherProvider, dispatcherProvider, delayedDispatcherProvider));
            }

            @Override
            public void injectFeedback(BaseFeedbackActivity target) {
                // The save and clear operations are wrapped as Lazy, so neither is built until the
                // presenter calls get().
                target.presenter = FeedbackPresenterFactory.create(DoubleCheck.lazy(saveCallsOperationProvider), DoubleCheck.lazy(clearCallsOperationProvider));
                target.mainHandler = handlerProvider.get();
                target.featureToggles = hostAppInfoProvider.get();
            }

            @Override
            public void injectWizard(WizardFragment target) {
                // The error message provider and the requester are passed as Lazy, so the
                // SearchApi chain is not built until the wizard's presenter first asks for it.
                target.presenter = FeedbackWizardPresenterFactory.newInstance(DoubleCheck.lazy(errorMessageProvider), DoubleCheck.lazy(searchRequesterProvider));
            }
        }

        private final class FeatureComponentFactoryImpl implements FeatureComponent.Factory {
            private FeatureComponentFactoryImpl() {
            }

            @Override
            public FeatureComponent build() {
                return new FeatureComponentImpl();
            }
        }

        /**
         * getFeature returns one SearchStorage per FeatureComponent instance.
         */
        private final class FeatureComponentImpl implements FeatureComponent {
            private Provider<NetworkMappers> networkMappersProvider;
            private Provider<UpdateLoader> updateLoaderProvider;
            private Provider<SearchStorage> searchStorageProvider;

            private FeatureComponentImpl() {
                this.networkMappersProvider = DoubleCheck.provider(DefaultFactory.getInstance());
                // The update loader receives the unscoped offline helper provider, so each of its
                // get() calls goes back to SearchPreferencesFactory.
                this.updateLoaderProvider = DoubleCheck.provider(SearchCacheFactory.create(searchApiProvider, networkMappersProvider, preferenceStoreProvider, errorListenerProvider, offlineDatabaseHelperProvider, languageProvider));
                this.searchStorageProvider = DoubleCheck.provider(PresenterFactory.create(updateLoaderProvider));
            }

            @Override
            public SearchStorage getFeature() {
                return searchStorageProvider.get();
            }
        }
    }

    /**
     * All three setters must be called before build(). Calling a setter twice keeps the last
     * value.
     */
    public static final class Builder implements SearchComponent.Builder {
        private Context context;
        private String iso;
        private WhoCallsConfig dependencies;

        public Builder() {
        }

        @Override
        public SearchComponent.Builder context(Context context) {
            // checkNotNull throws NullPointerException at once, so a null never reaches build().
            this.context = Preconditions.checkNotNull(context);
            return this;
        }

        @Override
        public SearchComponent.Builder iso(String iso) {
            // A null iso is rejected here rather than in build().
            this.iso = Preconditions.checkNotNull(iso);
            return this;
        }

        @Override
        public SearchComponent.Builder dependencies(WhoCallsConfig dependencies) {
            this.dependencies = Preconditions.checkNotNull(dependencies);
            return this;
        }

        @Override
        public SearchComponent build() {
            // Checks run in the order context, iso, dependencies, each throwing
            // IllegalStateException for an input never set. For example, new
            // Builder().context(ctx).iso(code).build() fails on WhoCallsConfig.
            Preconditions.checkBuilderRequirement(context, Context.class);
            Preconditions.checkBuilderRequirement(iso, String.class);
            Preconditions.checkBuilderRequirement(dependencies, WhoCallsConfig.class);
            // Each build() makes a new root component, even on the same Builder, so memoized
            // objects are not shared between the results.
            return new DaggerSearchComponent(context, iso, dependencies);
        }
    }
}
