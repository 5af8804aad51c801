/*
 * Assembles a dependency graph from five modules collected by the nested Builder, and serves it
 * through the WhoCallsComponent methods and the package-level accessors. Almost every binding is
 * built on first request and then kept for the component's life in a volatile slot that starts as
 * a MemoizedSentinel, guarded by a double-checked lock on that sentinel. Accessors build their
 * inputs by calling other accessors. SwitchingProvider objects instead put off some inputs until
 * the receiver calls get(). Values from WhoCallsAppComponent are fetched and null-checked at each
 * use, and three methods pass them straight through without caching.
 */
package ru.yandex.whocalls.di;

import android.content.Context;

import com.yandex.android.event.EventCallback;
import com.yandex.android.identifier.api.IdentifierLoader;
import com.yandex.android.metrics.MetricsBridge;
import com.yandex.android.webview.Contract;
import com.yandex.android.webview.config.CookieUserAgentConfig;
import com.yandex.android.webview.config.WebViewProblemConfig;
import com.yandex.android.webview.marker.ContractMarker;
import com.yandex.android.websearch.TaskRunner;
import com.yandex.android.websearch.BatteryWatcher;
import com.yandex.android.websearch.ContextHolder;
import com.yandex.android.websearch.ContextProvider;
import com.yandex.android.websearch.CookiePolicy;
import com.yandex.android.websearch.SearchListenerHolder;
import com.yandex.android.websearch.Options;
import com.yandex.android.websearch.SearchAppInfo;
import com.yandex.android.websearch.SearchModule;
import com.yandex.android.websearch.SearchParamsDefaults;
import com.yandex.android.websearch.SearchSource;
import com.yandex.android.websearch.UserAgentManager;
import com.yandex.android.websearch.UserAgentProvider;
import com.yandex.android.websearch.SearchListener;
import com.yandex.android.websearch.SearchSettings;
import com.yandex.android.websearch.UserAgentSourceType;
import com.yandex.android.util.FontProvider;
import com.yandex.android.websearch.SearchModuleFactory;
import com.yandex.android.websearch.net.ClientConfig;
import com.yandex.android.websearch.net.ClientFactory;
import com.yandex.android.websearch.net.ClientFactory2;
import com.yandex.android.websearch.net.ConfigFactory;
import com.yandex.android.websearch.net.CookieStoreFactory;
import com.yandex.android.websearch.net.Placeholder;
import com.yandex.android.websearch.net.RequestHeaderFactory;
import com.yandex.android.websearch.net.ServiceFactory;
import com.yandex.android.websearch.net.CookieStore2;
import com.yandex.android.websearch.net.CookieStore;
import com.yandex.android.websearch.net.CookieStoreAdapterFactory;
import com.yandex.android.websearch.net.DeviceInfoFactory;
import com.yandex.android.websearch.net.ExecutorConfigFactory;
import com.yandex.android.websearch.net.ExecutorSettingsFactory;
import com.yandex.android.websearch.net.HttpClientHolder;
import com.yandex.android.websearch.net.HttpExecutor;
import com.yandex.android.websearch.net.InterceptorProvider;
import com.yandex.android.websearch.net.InterceptorsFactory;
import com.yandex.android.websearch.net.LocationProvider;
import com.yandex.android.websearch.net.LocationSource;
import com.yandex.android.websearch.net.LocationSourceFactory;
import com.yandex.android.websearch.net.NetModule;
import com.yandex.android.websearch.net.Config;
import com.yandex.android.websearch.net.ResponseProviderFactory;
import com.yandex.android.websearch.net.NetworkMonitor;
import com.yandex.android.websearch.net.SearchServiceFactory;
import com.yandex.android.websearch.net.ServiceBinderFactory;
import com.yandex.android.websearch.net.TimeoutConfigProvider;
import com.yandex.android.websearch.net.TimeoutModule;
import com.yandex.android.websearch.net.TrackerFactory;
import com.yandex.android.websearch.net.UpdateScheduler;
import com.yandex.android.websearch.net.UpdateSchedulerFactory;
import com.yandex.android.websearch.net.logging.LogStore;
import com.yandex.android.websearch.net.logging.LoggingModule;
import com.yandex.android.websearch.net.logging.LoggingServiceFactory;
import com.yandex.android.websearch.net.logging.NetworkEventListener;
import com.yandex.android.websearch.net.logging.RegistryFactory;
import com.yandex.android.websearch.net.logging.StorageFactory;

import dagger.internal.DoubleCheck;
import dagger.internal.MemoizedSentinel;
import dagger.internal.Preconditions;

import java.util.concurrent.ExecutorService;

import javax.inject.Provider;

import org.greenrobot.eventbus.EventBus;

import ru.yandex.searchplugin.activity.ActivityListener;
import ru.yandex.searchplugin.context.Component;
import ru.yandex.searchplugin.offline.OfflineEnvironment;
import ru.yandex.searchplugin.download.OfflineUpdateManager;
import ru.yandex.searchplugin.offline.FreeSpaceProvider;
import ru.yandex.searchplugin.scheduling.Scheduler;
import ru.yandex.searchplugin.whocalls.WhoCallsEventHandler;
import ru.yandex.searchplugin.whocalls.WhoCallsHostProvider;
import ru.yandex.searchplugin.whocalls.WhoCallsManager;
import ru.yandex.searchplugin.whocalls.WhoCallsMarker;
import ru.yandex.searchplugin.whocalls.WhoCallsPreferences;
import ru.yandex.searchplugin.whocalls.WhoCallsSettings;
import ru.yandex.searchplugin.whocalls.WhoCallsStateController;
import ru.yandex.searchplugin.whocalls.analytics.PermissionReporter;
import ru.yandex.whocalls.ActivityLifecycleListener;
import ru.yandex.whocalls.WhoCallsNavigator;
import ru.yandex.whocalls.cid.CidSettings;
import ru.yandex.whocalls.cid.CidUrlProvider;
import ru.yandex.whocalls.cid.IdentityProvider;
import ru.yandex.whocalls.params.SearchRequestParams;

public final class WebSearchComponent implements WhoCallsComponent {
  /**
   * Each Provider field starts null. The first time an accessor needs it, the field is set,
   * without locking, to a SwitchingProvider whose id picks the accessor that get() calls. Two
   * threads can each create one, but both route to the same memoized accessor, so they hand out
   * the same object.
   */
  private volatile Provider<UserAgentSourceType> serviceProvider;

  private volatile Provider<SearchListener> networkServiceProvider;

  private volatile Provider<Options> listenerProvider;

  private volatile Provider<HttpExecutor> httpClientProvider;

  private volatile Provider<ActivityListener> searchPluginProvider;

  private volatile Provider<LocationProvider> queueProvider;

  private volatile Provider<UpdateScheduler.UpdateListener> sessionProvider;

  private volatile Provider<UserAgentProvider> cacheProvider;

  private volatile Provider<CookieUserAgentConfig> callbackProvider;

  private volatile Provider<WhoCallsHostProvider> requestProvider;

  private volatile Provider<Object> responseProvider;

  private volatile Provider<ContractMarker> sharedProvider;

  private volatile Provider<UserAgentManager> webSearchProvider;

  /**
   * Each slot below holds its own MemoizedSentinel. That sentinel is both the empty marker and the
   * lock for that one binding, so threads building different bindings take different locks. The
   * accessor that reads a slot, not the slot's name, tells what the slot holds, and several names
   * differ from the stored type.
   */
  private volatile Object sharedPreferencesCache = new MemoizedSentinel();

  private volatile Object settingsCache = new MemoizedSentinel();

  private volatile Object networkInterceptorCache = new MemoizedSentinel();

  private volatile Object networkConfigCache = new MemoizedSentinel();

  private volatile Object httpClientCache = new MemoizedSentinel();

  private volatile Object cookieJarCache = new MemoizedSentinel();

  private volatile Object requestFactoryCache = new MemoizedSentinel();

  private volatile Object retrofitAdapterCache = new MemoizedSentinel();

  private volatile Object jsonConverterCache = new MemoizedSentinel();

  private volatile Object sslSocketFactoryCache = new MemoizedSentinel();

  private volatile Object dnsResolverCache = new MemoizedSentinel();

  private volatile Object searchPluginConfigCache = new MemoizedSentinel();

  private volatile Object networkMonitorCache = new MemoizedSentinel();

  private volatile Object connectionPoolCache = new MemoizedSentinel();

  private volatile Object interceptorFactoryCache = new MemoizedSentinel();

  private volatile Object networkServiceCache = new MemoizedSentinel();

  private volatile Object cacheManagerCache = new MemoizedSentinel();

  private volatile Object appConfigCache = new MemoizedSentinel();

  private volatile Object webSearchSessionCache = new MemoizedSentinel();

  private volatile Object webSearchLoggerCache = new MemoizedSentinel();

  private volatile Object loggingHandlerCache = new MemoizedSentinel();

  private volatile Object loggerCache = new MemoizedSentinel();

  private volatile Object authInterceptorCache = new MemoizedSentinel();

  private volatile Object tokenProviderCache = new MemoizedSentinel();

  private volatile Object webSearchConfigCache = new MemoizedSentinel();

  private volatile Object networkClientCache = new MemoizedSentinel();

  private volatile Object platformInfoCache = new MemoizedSentinel();

  private volatile Object webSearchSettingsCache = new MemoizedSentinel();

  private volatile Object trafficMonitorCache = new MemoizedSentinel();

  private volatile Object whoCallsServiceCache = new MemoizedSentinel();

  private volatile Object dataCache = new MemoizedSentinel();

  private volatile Object whoCallsControllerCache = new MemoizedSentinel();

  private volatile Object batteryWatcherCache = new MemoizedSentinel();

  private volatile Object pendingSessionCache = new MemoizedSentinel();

  private volatile Object eventBusCache = new MemoizedSentinel();

  private volatile Object searchPluginServicesCache = new MemoizedSentinel();

  private volatile Object pendingClientCache = new MemoizedSentinel();

  private volatile Object pendingCookiesCache = new MemoizedSentinel();

  private volatile Object cookieManagerCache = new MemoizedSentinel();

  private volatile Object cacheConfigCache = new MemoizedSentinel();

  private volatile Object apiClientCache = new MemoizedSentinel();

  private volatile Object httpRequestQueueCache = new MemoizedSentinel();

  private volatile Object connectionCheckerCache = new MemoizedSentinel();

  private volatile Object httpStackCache = new MemoizedSentinel();

  private volatile Object clockCache = new MemoizedSentinel();

  private volatile Object analyticsCache = new MemoizedSentinel();

  private volatile Object storageCache = new MemoizedSentinel();

  private volatile Object nodeManagerCache = new MemoizedSentinel();

  private volatile Object nodeFactoryCache = new MemoizedSentinel();

  private volatile Object loggerHolderCache = new MemoizedSentinel();

  private volatile Object timeProviderCache = new MemoizedSentinel();

  private volatile Object preferencesCache = new MemoizedSentinel();

  private volatile Object whoCallsHelperCache = new MemoizedSentinel();

  private volatile Object whoCallsSettingsCache = new MemoizedSentinel();

  private volatile Object whoCallsDataSourceCache = new MemoizedSentinel();

  private volatile Object whoCallsRepositoryCache = new MemoizedSentinel();

  private volatile Object whoCallsStorageCache = new MemoizedSentinel();

  private volatile Object whoCallsManagerCache = new MemoizedSentinel();

  private volatile Object whoCallsSchedulerCache = new MemoizedSentinel();

  private volatile Object whoCallsTrackerCache = new MemoizedSentinel();

  private volatile Object searchEngineCache = new MemoizedSentinel();

  private volatile Object searchEngineFactoryCache = new MemoizedSentinel();

  private volatile Object searchEngineHelperCache = new MemoizedSentinel();

  private volatile Object searchPluginStoreCache = new MemoizedSentinel();

  private volatile Object whoCallsComponentCache = new MemoizedSentinel();

  /**
   * Read by cookieJar and retrofitAdapter only.
   */
  private final NetModule netModule;

  /**
   * Every Context in this class comes from ContextProvider.provideContext(contextHolder), which is
   * called again at each build site.
   */
  private final ContextHolder contextHolder;

  /**
   * Always a new TimeoutModule made by Builder.build, and only httpClient reads it.
   */
  private final TimeoutModule timeoutModule;

  /**
   * Passed to both loggingHandler and logger, so the LogStore and the NetworkEventListener are
   * built from the same module.
   */
  private final LoggingModule loggingModule;

  private final SearchModule searchModule;

  /**
   * Supplies the application, the executor, the task runner and the cid component. Each is fetched
   * when a binding that needs it is built and is rejected with NullPointerException if null, so a
   * null value fails the first build that asks for it, not the creation of the component.
   */
  final WhoCallsAppComponent componentModule;

  /**
   * Only stores references and builds no binding, so a new component does no work until an
   * accessor is called.
   */
  private WebSearchComponent(ContextHolder contextHolder, LoggingModule loggingModule,
      TimeoutModule timeoutModule, SearchModule searchModule, NetModule netModule,
      WhoCallsAppComponent componentModule) {

    this.componentModule = componentModule;
    this.netModule = netModule;
    this.contextHolder = contextHolder;
    this.timeoutModule = timeoutModule;
    this.loggingModule = loggingModule;
    this.searchModule = searchModule;
  }

  /**
   * Used by Builder.build. The trailing byte is ignored and only routes the call to the private
   * constructor.
   */
  WebSearchComponent(ContextHolder contextHolder, LoggingModule loggingModule,
      TimeoutModule timeoutModule, SearchModule searchModule, NetModule netModule,
      WhoCallsAppComponent componentModule, byte unused) {
    this(contextHolder, loggingModule, timeoutModule, searchModule, netModule, componentModule);
  }

  /**
   * Returns the case-0 provider, which resolves to sharedPreferences() only when its get() is
   * called. Once the field is set, networkInterceptor and nodeManager both receive this same
   * provider object.
   */
  private Provider<ContractMarker> sharedProvider() {
    Provider<ContractMarker> localSharedProvider = sharedProvider;
    if (localSharedProvider == null) {
      localSharedProvider = new SwitchingProvider<ContractMarker>(0);
      this.sharedProvider = localSharedProvider;
    }
    return localSharedProvider;
  }

  private CookiePolicy settings() {
    Object localSettingsFactory = settingsCache;
    // Fast path: after the first build the slot holds the real object, so this test fails and the
    // method returns that object without taking a lock.
    if (localSettingsFactory instanceof MemoizedSentinel) {
      // The lock is the sentinel just read, not this component. A thread that waited here re-reads
      // the slot below, and if another thread filled it in the meantime, returns that object
      // instead of building a second one. If a build throws, the slot keeps its sentinel.
      synchronized (localSettingsFactory) {
        localSettingsFactory = settingsCache;
        if (localSettingsFactory instanceof MemoizedSentinel) {
          localSettingsFactory = WebsearchListenerFactory.provideWebsearchListener();
          // While the slot still holds the sentinel, reentrantCheck returns the new object. If
          // building this binding had looped back into the same accessor on this thread, the inner
          // call would already have filled the slot, because synchronized locks are reentrant in
          // Java. A different second object then makes reentrantCheck throw IllegalStateException
          // instead of replacing the first.
          settingsCache = DoubleCheck.reentrantCheck(settingsCache, localSettingsFactory);
        }
      }
    }
    // The cast cannot fail, because only the branch above writes this slot and it always writes
    // the result of WebsearchListenerFactory.provideWebsearchListener().
    return (CookiePolicy) localSettingsFactory;
  }

  /**
   * Takes no inputs. Its only caller is httpClient, so it is first built together with the HTTP
   * client config.
   */
  private ClientConfig.Customizer httpConfig() {
    Object localConfigCustomizer = networkConfigCache;
    if (localConfigCustomizer instanceof MemoizedSentinel) {
      synchronized (localConfigCustomizer) {
        localConfigCustomizer = networkConfigCache;
        if (localConfigCustomizer instanceof MemoizedSentinel) {
          localConfigCustomizer = RequestHeaderFactory.provideRequestHeaderSetter();
          networkConfigCache = DoubleCheck.reentrantCheck(networkConfigCache, localConfigCustomizer);
        }
      }
    }
    return (ClientConfig.Customizer) localConfigCustomizer;
  }

  private ClientConfig httpClient() {
    Object localHttpClientFactory = httpClientCache;
    if (localHttpClientFactory instanceof MemoizedSentinel) {
      synchronized (localHttpClientFactory) {
        localHttpClientFactory = httpClientCache;
        if (localHttpClientFactory instanceof MemoizedSentinel) {
          // Combines the timeout module with the header customizer, and builds httpConfig() inside
          // this lock if it is not yet cached.
          localHttpClientFactory = ConfigFactory.provideConfig(timeoutModule, httpConfig());
          httpClientCache = DoubleCheck.reentrantCheck(httpClientCache, localHttpClientFactory);
        }
      }
    }
    return (ClientConfig) localHttpClientFactory;
  }

  /**
   * Needs the network event listener, so first use pulls in logger and loggingHandler, which read
   * the task runner from componentModule. A null task runner therefore fails here with
   * NullPointerException.
   */
  private InterceptorProvider cookieJar() {
    Object localJarFactory = cookieJarCache;
    if (localJarFactory instanceof MemoizedSentinel) {
      synchronized (localJarFactory) {
        localJarFactory = cookieJarCache;
        if (localJarFactory instanceof MemoizedSentinel) {
          localJarFactory = InterceptorsFactory.provideInterceptorProvider(netModule, logger());
          cookieJarCache = DoubleCheck.reentrantCheck(cookieJarCache, localJarFactory);
        }
      }
    }
    return (InterceptorProvider) localJarFactory;
  }

  private HttpClientHolder requestFactory() {
    Object localFactoryFactory = requestFactoryCache;
    if (localFactoryFactory instanceof MemoizedSentinel) {
      synchronized (localFactoryFactory) {
        localFactoryFactory = requestFactoryCache;
        if (localFactoryFactory instanceof MemoizedSentinel) {
          // Arguments are evaluated left to right, so httpClient is built and stored before
          // cookieJar. If cookieJar throws, httpClient stays cached while this slot stays empty,
          // and a later call builds only what is still missing.
          localFactoryFactory = ClientFactory2.provideClient(httpClient(), cookieJar());
          requestFactoryCache = DoubleCheck.reentrantCheck(requestFactoryCache, localFactoryFactory);
        }
      }
    }
    return (HttpClientHolder) localFactoryFactory;
  }

  /**
   * Wraps the cookie store from networkInterceptor together with netModule. Building this binding
   * also builds networkInterceptor and settings.
   */
  private CookieStore retrofitAdapter() {
    Object localCookieStoreFactory = retrofitAdapterCache;
    if (localCookieStoreFactory instanceof MemoizedSentinel) {
      synchronized (localCookieStoreFactory) {
        localCookieStoreFactory = retrofitAdapterCache;
        if (localCookieStoreFactory instanceof MemoizedSentinel) {
          localCookieStoreFactory = CookieStoreAdapterFactory.provideCookieStoreAdapter(netModule, networkInterceptor());
          retrofitAdapterCache = DoubleCheck.reentrantCheck(retrofitAdapterCache, localCookieStoreFactory);
        }
      }
    }
    return (CookieStore) localCookieStoreFactory;
  }

  /**
   * The return type is written out in full because the simple name UserAgentProvider in this file
   * means the type imported from the websearch package, which is what cacheManager returns.
   */
  private com.yandex.android.websearch.net.UserAgentProvider jsonConverter() {
    Object localHeaderFactory = jsonConverterCache;
    if (localHeaderFactory instanceof MemoizedSentinel) {
      synchronized (localHeaderFactory) {
        localHeaderFactory = jsonConverterCache;
        if (localHeaderFactory instanceof MemoizedSentinel) {
          // UserAgentManager is passed as a Lazy over the case-1 Provider. That means
          // webSearchLogger, appConfig and cacheManager are not built when this com.yandex.android.websearch.net.UserAgentProvider
          // is created, only at the Lazy's first get(). DoubleCheck.lazy keeps that first result
          // for later gets.
          Provider<UserAgentManager> localWebSearchProvider = webSearchProvider;
          if (localWebSearchProvider == null) {
            localWebSearchProvider = new SwitchingProvider<UserAgentManager>(1);
            webSearchProvider = localWebSearchProvider;
          }
          localHeaderFactory = ResponseProviderFactory.provideResponseProvider(DoubleCheck.lazy(localWebSearchProvider));
          jsonConverterCache = DoubleCheck.reentrantCheck(jsonConverterCache, localHeaderFactory);
        }
      }
    }
    return (com.yandex.android.websearch.net.UserAgentProvider) localHeaderFactory;
  }

  /**
   * During a first getRequestExecutor call, this binding is what fills networkClientCache, along
   * with the authInterceptor and tokenProvider slots.
   */
  private TrackerFactory sslSocketFactory() {
    Object localSslSocketFactory = sslSocketFactoryCache;
    if (localSslSocketFactory instanceof MemoizedSentinel) {
      synchronized (localSslSocketFactory) {
        localSslSocketFactory = sslSocketFactoryCache;
        if (localSslSocketFactory instanceof MemoizedSentinel) {
          // Goes through the public searchService accessor, so this binding and every outside
          // caller of searchService share one NetworkMonitor.
          localSslSocketFactory = ServiceBinderFactory.provideServiceBinder(getNetwork());
          sslSocketFactoryCache = DoubleCheck.reentrantCheck(sslSocketFactoryCache, localSslSocketFactory);
        }
      }
    }
    return (TrackerFactory) localSslSocketFactory;
  }

  /**
   * Takes no inputs, and only getRequestExecutor uses the result.
   */
  private TimeoutConfigProvider dnsResolver() {
    Object localResolverFactory = dnsResolverCache;
    if (localResolverFactory instanceof MemoizedSentinel) {
      synchronized (localResolverFactory) {
        localResolverFactory = dnsResolverCache;
        if (localResolverFactory instanceof MemoizedSentinel) {
          localResolverFactory = NetworkRequestsFactory.provideNetworkRequests();
          dnsResolverCache = DoubleCheck.reentrantCheck(dnsResolverCache, localResolverFactory);
        }
      }
    }
    return (TimeoutConfigProvider) localResolverFactory;
  }

  private Component searchPluginComponent() {
    Object localPluginFactory = searchPluginConfigCache;
    if (localPluginFactory instanceof MemoizedSentinel) {
      synchronized (localPluginFactory) {
        localPluginFactory = searchPluginConfigCache;
        if (localPluginFactory instanceof MemoizedSentinel) {
          // The fully qualified name picks the factory in the net package. The simple name
          // SearchPluginFactory, used by searchPluginStore, refers to a different class with a
          // no-argument method.
          localPluginFactory = com.yandex.android.websearch.net.SearchPluginFactory.provideSearchPlugin(ContextProvider.provideContext(contextHolder));
          searchPluginConfigCache = DoubleCheck.reentrantCheck(searchPluginConfigCache, localPluginFactory);
        }
      }
    }
    return (Component) localPluginFactory;
  }

  /**
   * Takes no inputs, and connectionPool is its only caller.
   */
  private MetricsBridge.Tracker metricsTracker() {
    Object localMonitorFactory = networkMonitorCache;
    if (localMonitorFactory instanceof MemoizedSentinel) {
      synchronized (localMonitorFactory) {
        localMonitorFactory = networkMonitorCache;
        if (localMonitorFactory instanceof MemoizedSentinel) {
          localMonitorFactory = DataSourceFactory.provideDataSource();
          networkMonitorCache = DoubleCheck.reentrantCheck(networkMonitorCache, localMonitorFactory);
        }
      }
    }
    return (MetricsBridge.Tracker) localMonitorFactory;
  }

  private MetricsBridge connectionPool() {
    Object localConnectionPoolFactory = connectionPoolCache;
    if (localConnectionPoolFactory instanceof MemoizedSentinel) {
      synchronized (localConnectionPoolFactory) {
        localConnectionPoolFactory = connectionPoolCache;
        if (localConnectionPoolFactory instanceof MemoizedSentinel) {
          // searchPluginComponent is built before metricsTracker. Both are cached, so a retry
          // after a failure in metricsTracker reuses the Component already built.
          localConnectionPoolFactory = ClientFactory.provideMetricsBridge(searchPluginComponent(), metricsTracker());
          connectionPoolCache = DoubleCheck.reentrantCheck(connectionPoolCache, localConnectionPoolFactory);
        }
      }
    }
    return (MetricsBridge) localConnectionPoolFactory;
  }

  private HttpExecutor.RequestListener interceptorFactory() {
    Object localListenerFactory = interceptorFactoryCache;
    if (localListenerFactory instanceof MemoizedSentinel) {
      synchronized (localListenerFactory) {
        localListenerFactory = interceptorFactoryCache;
        if (localListenerFactory instanceof MemoizedSentinel) {
          // Reached only from getRequestExecutor, which therefore builds connectionPool,
          // searchPluginComponent and metricsTracker on its first call.
          localListenerFactory = ExecutorSettingsFactory.provideRequestListener(connectionPool());
          interceptorFactoryCache = DoubleCheck.reentrantCheck(interceptorFactoryCache, localListenerFactory);
        }
      }
    }
    return (HttpExecutor.RequestListener) localListenerFactory;
  }

  /**
   * cacheManager is memoized and is also served through case 12. The SearchAppInfo built here and
   * the provider held by nodeManager therefore share one UserAgentProvider.
   */
  private SearchAppInfo appConfig() {
    Object localAppConfigFactory = appConfigCache;
    if (localAppConfigFactory instanceof MemoizedSentinel) {
      synchronized (localAppConfigFactory) {
        localAppConfigFactory = appConfigCache;
        if (localAppConfigFactory instanceof MemoizedSentinel) {
          // If componentModule.getApplication() returns null, checkNotNull throws
          // NullPointerException with this message. The slot then stays empty and the next call
          // retries.
          localAppConfigFactory = WebSearchServiceFactory.provideWebSearch(Preconditions.checkNotNull(componentModule.getApplication(), "Cannot return null from a non-@Nullable component method"), cacheManager());
          appConfigCache = DoubleCheck.reentrantCheck(appConfigCache, localAppConfigFactory);
        }
      }
    }
    return (SearchAppInfo) localAppConfigFactory;
  }

  /**
   * Only logger() calls this. The storage is built at most once per component, even though logger
   * is reached from both cookieJar and getOverlayPermissionHelper.
   */
  private LogStore loggingHandler() {
    Object localLoggingHandler = loggingHandlerCache;
    if (localLoggingHandler instanceof MemoizedSentinel) {
      synchronized (localLoggingHandler) {
        localLoggingHandler = loggingHandlerCache;
        if (localLoggingHandler instanceof MemoizedSentinel) {
          // The TaskRunner comes from componentModule at creation time. Later changes to what
          // componentModule returns do not reach the cached LogStore.
          localLoggingHandler = StorageFactory.provideStorage(loggingModule, ContextProvider.provideContext(contextHolder), Preconditions.checkNotNull(componentModule.getTaskRunner(), "Cannot return null from a non-@Nullable component method"));
          loggingHandlerCache = DoubleCheck.reentrantCheck(loggingHandlerCache, localLoggingHandler);
        }
      }
    }
    return (LogStore) localLoggingHandler;
  }

  /**
   * Used only by getNetwork, which builds it first among its inputs.
   */
  private Placeholder.PlaceholderFactory authInterceptor() {
    Object localAuthInterceptorFactory = authInterceptorCache;
    if (localAuthInterceptorFactory instanceof MemoizedSentinel) {
      synchronized (localAuthInterceptorFactory) {
        localAuthInterceptorFactory = authInterceptorCache;
        if (localAuthInterceptorFactory instanceof MemoizedSentinel) {
          localAuthInterceptorFactory = WebSearchDelegateFactory.provideWebSearchDelegate();
          authInterceptorCache = DoubleCheck.reentrantCheck(authInterceptorCache, localAuthInterceptorFactory);
        }
      }
    }
    return (Placeholder.PlaceholderFactory) localAuthInterceptorFactory;
  }

  /**
   * Used only by getNetwork, which builds it right after authInterceptor.
   */
  private NetworkMonitor.Callback tokenProvider() {
    Object localTokenProviderFactory = tokenProviderCache;
    if (localTokenProviderFactory instanceof MemoizedSentinel) {
      synchronized (localTokenProviderFactory) {
        localTokenProviderFactory = tokenProviderCache;
        if (localTokenProviderFactory instanceof MemoizedSentinel) {
          localTokenProviderFactory = NetworkSessionFactory.provideNetworkSession();
          tokenProviderCache = DoubleCheck.reentrantCheck(tokenProviderCache, localTokenProviderFactory);
        }
      }
    }
    return (NetworkMonitor.Callback) localTokenProviderFactory;
  }

  /**
   * Only whoCallsService reads this. The application null check happens before the factory runs,
   * so a null application leaves this slot empty.
   */
  private IdentifierLoader trafficMonitor() {
    Object localMonitorFactory = trafficMonitorCache;
    if (localMonitorFactory instanceof MemoizedSentinel) {
      synchronized (localMonitorFactory) {
        localMonitorFactory = trafficMonitorCache;
        if (localMonitorFactory instanceof MemoizedSentinel) {
          localMonitorFactory = ApplicationServiceFactory.provideService(Preconditions.checkNotNull(componentModule.getApplication(), "Cannot return null from a non-@Nullable component method"));
          trafficMonitorCache = DoubleCheck.reentrantCheck(trafficMonitorCache, localMonitorFactory);
        }
      }
    }
    return (IdentifierLoader) localMonitorFactory;
  }

  /**
   * One IdentityProvider serves whoCallsController, apiClient and getWebSearchComponent. Arguments
   * are evaluated in order, so a null executor throws before trafficMonitor is built, and that
   * slot stays empty as well.
   */
  private IdentityProvider whoCallsService() {
    Object localWhoCallsProvider = whoCallsServiceCache;
    if (localWhoCallsProvider instanceof MemoizedSentinel) {
      synchronized (localWhoCallsProvider) {
        localWhoCallsProvider = whoCallsServiceCache;
        if (localWhoCallsProvider instanceof MemoizedSentinel) {
          localWhoCallsProvider = new IdentityProvider(Preconditions.checkNotNull(componentModule.getApplication(), "Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(componentModule.getExecutorService(), "Cannot return null from a non-@Nullable component method"), trafficMonitor());
          whoCallsServiceCache = DoubleCheck.reentrantCheck(whoCallsServiceCache, localWhoCallsProvider);
        }
      }
    }
    return (IdentityProvider) localWhoCallsProvider;
  }

  /**
   * Plain constructor call, and whoCallsController is the only caller.
   */
  private SearchParamsDefaults dataCache() {
    Object localDataCache = dataCache;
    if (localDataCache instanceof MemoizedSentinel) {
      synchronized (localDataCache) {
        localDataCache = dataCache;
        if (localDataCache instanceof MemoizedSentinel) {
          localDataCache = new SearchParamsDefaults();
          dataCache = DoubleCheck.reentrantCheck(dataCache, localDataCache);
        }
      }
    }
    return (SearchParamsDefaults) localDataCache;
  }

  /**
   * The case-4 provider passed here puts off webSearchSettings until SearchRequestParams calls
   * get(). whoCallsService and platformInfo are built here if missing, then stay cached for
   * apiClient.
   */
  private SearchRequestParams whoCallsController() {
    Object localWhoCallsController = whoCallsControllerCache;
    if (localWhoCallsController instanceof MemoizedSentinel) {
      synchronized (localWhoCallsController) {
        localWhoCallsController = whoCallsControllerCache;
        if (localWhoCallsController instanceof MemoizedSentinel) {
          Context localContext = ContextProvider.provideContext(contextHolder);
          Provider<Options> localListenerProvider = listenerProvider;
          if (localListenerProvider == null) {
            localListenerProvider = new SwitchingProvider<Options>(4);
            listenerProvider = localListenerProvider;
          }
          IdentityProvider provider = whoCallsService();
          SearchSource localParamsProvider = platformInfo();
          SearchParamsDefaults localParamsDefaults = dataCache();
          localWhoCallsController = new SearchRequestParams(localContext, localListenerProvider, provider,
              localParamsProvider, localParamsDefaults);
          whoCallsControllerCache = DoubleCheck.reentrantCheck(whoCallsControllerCache, localWhoCallsController);
        }
      }
    }
    return (SearchRequestParams) localWhoCallsController;
  }

  /**
   * Takes no inputs, and only apiClient uses it.
   */
  private Config cookieManager() {
    Object localConfigFactory = cookieManagerCache;
    if (localConfigFactory instanceof MemoizedSentinel) {
      synchronized (localConfigFactory) {
        localConfigFactory = cookieManagerCache;
        if (localConfigFactory instanceof MemoizedSentinel) {
          localConfigFactory = NetworkConfigFactory.provideNetConfig();
          cookieManagerCache = DoubleCheck.reentrantCheck(cookieManagerCache, localConfigFactory);
        }
      }
    }
    return (Config) localConfigFactory;
  }

  /**
   * Takes no inputs, and only apiClient uses it.
   */
  private LocationSource.SourceConfig.SourceConfigFactory cacheConfig() {
    Object localBuilderFactory = cacheConfigCache;
    if (localBuilderFactory instanceof MemoizedSentinel) {
      synchronized (localBuilderFactory) {
        localBuilderFactory = cacheConfigCache;
        if (localBuilderFactory instanceof MemoizedSentinel) {
          localBuilderFactory = NetworkBuilderFactory.provideNetworkBuilder();
          cacheConfigCache = DoubleCheck.reentrantCheck(cacheConfigCache, localBuilderFactory);
        }
      }
    }
    return (LocationSource.SourceConfig.SourceConfigFactory) localBuilderFactory;
  }

  private LocationSource apiClient() {
    Object localApiClientFactory = apiClientCache;
    if (localApiClientFactory instanceof MemoizedSentinel) {
      synchronized (localApiClientFactory) {
        localApiClientFactory = apiClientCache;
        if (localApiClientFactory instanceof MemoizedSentinel) {
          Context context = ContextProvider.provideContext(contextHolder);
          Provider<HttpExecutor> localHttpClientProvider = httpClientProvider;
          if (localHttpClientProvider == null) {
            localHttpClientProvider = new SwitchingProvider<HttpExecutor>(6);
            httpClientProvider = localHttpClientProvider;
          }
          // The request executor arrives as the case-6 provider, so building a LocationSource does
          // not build the HTTP stack; that happens at the provider's first get().
          // whoCallsController reuses the whoCallsService and platformInfo instances made just
          // before it in this argument list.
          localApiClientFactory = LocationSourceFactory.provideLocationSource(context, localHttpClientProvider, whoCallsService(), platformInfo(), whoCallsController(), cookieManager(), cacheConfig(), sharedProvider());
          apiClientCache = DoubleCheck.reentrantCheck(apiClientCache, localApiClientFactory);
        }
      }
    }
    return (LocationSource) localApiClientFactory;
  }

  /**
   * Takes no inputs, and preferences is its only caller.
   */
  private EventCallback timeProvider() {
    Object localTimeProviderFactory = timeProviderCache;
    if (localTimeProviderFactory instanceof MemoizedSentinel) {
      synchronized (localTimeProviderFactory) {
        localTimeProviderFactory = timeProviderCache;
        if (localTimeProviderFactory instanceof MemoizedSentinel) {
          localTimeProviderFactory = HttpSettingsFactory.provideHttpSettings();
          timeProviderCache = DoubleCheck.reentrantCheck(timeProviderCache, localTimeProviderFactory);
        }
      }
    }
    return (EventCallback) localTimeProviderFactory;
  }

  /**
   * One WhoCallsNavigator is shared by getRouter, getOverlayPermissionHelper, getSessionController
   * and getOfflineCache.
   */
  private WhoCallsNavigator whoCallsCache() {
    Object localWhoCallsHelper = whoCallsHelperCache;
    if (localWhoCallsHelper instanceof MemoizedSentinel) {
      synchronized (localWhoCallsHelper) {
        localWhoCallsHelper = whoCallsHelperCache;
        if (localWhoCallsHelper instanceof MemoizedSentinel) {
          localWhoCallsHelper = new WhoCallsNavigator();
          whoCallsHelperCache = DoubleCheck.reentrantCheck(whoCallsHelperCache, localWhoCallsHelper);
        }
      }
    }
    return (WhoCallsNavigator) localWhoCallsHelper;
  }

  private CookieStore2 networkInterceptor() {
    Object localNetworkInterceptor = networkInterceptorCache;
    if (localNetworkInterceptor instanceof MemoizedSentinel) {
      synchronized (localNetworkInterceptor) {
        localNetworkInterceptor = networkInterceptorCache;
        if (localNetworkInterceptor instanceof MemoizedSentinel) {
          // Receives the case-0 provider rather than a ContractMarker, so sharedPreferences is
          // built only when the cookie store asks for it. settings() is built now.
          localNetworkInterceptor = CookieStoreFactory.provideCookieStore(sharedProvider(), settings());
          networkInterceptorCache = DoubleCheck.reentrantCheck(networkInterceptorCache, localNetworkInterceptor);
        }
      }
    }
    return (CookieStore2) localNetworkInterceptor;
  }

  /**
   * Shared by cookieJar and getOverlayPermissionHelper, so the HTTP interceptors and the
   * WhoCallsManager report into one NetworkEventListener backed by one LogStore.
   */
  private NetworkEventListener logger() {
    Object localLoggerFactory = loggerCache;
    if (localLoggerFactory instanceof MemoizedSentinel) {
      synchronized (localLoggerFactory) {
        localLoggerFactory = loggerCache;
        if (localLoggerFactory instanceof MemoizedSentinel) {
          localLoggerFactory = RegistryFactory.provideRegistry(loggingModule, loggingHandler());
          loggerCache = DoubleCheck.reentrantCheck(loggerCache, localLoggerFactory);
        }
      }
    }
    return (NetworkEventListener) localLoggerFactory;
  }

  /**
   * Built once and handed to both whoCallsController and apiClient.
   */
  private SearchSource platformInfo() {
    Object localPlatformInfo = platformInfoCache;
    if (localPlatformInfo instanceof MemoizedSentinel) {
      synchronized (localPlatformInfo) {
        localPlatformInfo = platformInfoCache;
        if (localPlatformInfo instanceof MemoizedSentinel) {
          localPlatformInfo = new SearchSource();
          platformInfoCache = DoubleCheck.reentrantCheck(platformInfoCache, localPlatformInfo);
        }
      }
    }
    return (SearchSource) localPlatformInfo;
  }

  /**
   * Only getSessionController uses this EventBus, which is obtained from EventBusFactory once per
   * component.
   */
  private EventBus eventBus() {
    Object localBus = eventBusCache;
    if (localBus instanceof MemoizedSentinel) {
      synchronized (localBus) {
        localBus = eventBusCache;
        if (localBus instanceof MemoizedSentinel) {
          localBus = EventBusFactory.provideEventBus();
          eventBusCache = DoubleCheck.reentrantCheck(eventBusCache, localBus);
        }
      }
    }
    return (EventBus) localBus;
  }

  private Contract preferences() {
    Object localPreferencesFactory = preferencesCache;
    if (localPreferencesFactory instanceof MemoizedSentinel) {
      synchronized (localPreferencesFactory) {
        localPreferencesFactory = preferencesCache;
        if (localPreferencesFactory instanceof MemoizedSentinel) {
          // Building the Contract also builds timeProvider, and nodeFactory is the only caller.
          localPreferencesFactory = SearchModuleFactory.provideContract(timeProvider());
          preferencesCache = DoubleCheck.reentrantCheck(preferencesCache, localPreferencesFactory);
        }
      }
    }
    return (Contract) localPreferencesFactory;
  }

  /**
   * Package-level, and also served as case 5. A first call builds apiClient and its inputs. The
   * HTTP executor, the LocationProvider (case 7) and the UpdateListener (case 8) stay deferred
   * behind providers.
   */
  final UpdateScheduler httpStack() {
    Object localStackFactory = httpStackCache;
    if (localStackFactory instanceof MemoizedSentinel) {
      synchronized (localStackFactory) {
        localStackFactory = httpStackCache;
        if (localStackFactory instanceof MemoizedSentinel) {
          // apiClient is resolved before either provider field is set, so if it throws,
          // queueProvider and sessionProvider stay null.
          LocationSource localLocationSource = apiClient();
          Provider<LocationProvider> localQueueProvider = queueProvider;
          if (localQueueProvider == null) {
            localQueueProvider = new SwitchingProvider<LocationProvider>(7);
            queueProvider = localQueueProvider;
          }
          Provider<UpdateScheduler.UpdateListener> localSessionProvider = sessionProvider;
          if (localSessionProvider == null) {
            localSessionProvider = new SwitchingProvider<UpdateScheduler.UpdateListener>(8);
            sessionProvider = localSessionProvider;
          }
          localStackFactory = UpdateSchedulerFactory.provideUpdateScheduler(localLocationSource, localQueueProvider, localSessionProvider);
          httpStackCache = DoubleCheck.reentrantCheck(httpStackCache, localStackFactory);
        }
      }
    }
    return (UpdateScheduler) localStackFactory;
  }

  /**
   * Both inputs are providers: case 12 resolves to cacheManager and case 0 to sharedPreferences.
   * Constructing the config therefore builds neither of them.
   */
  final CookieUserAgentConfig nodeManager() {
    Object localNodeManager = nodeManagerCache;
    if (localNodeManager instanceof MemoizedSentinel) {
      synchronized (localNodeManager) {
        localNodeManager = nodeManagerCache;
        if (localNodeManager instanceof MemoizedSentinel) {
          Provider<UserAgentProvider> localCacheProvider = cacheProvider;
          if (localCacheProvider == null) {
            localCacheProvider = new SwitchingProvider<UserAgentProvider>(12);
            cacheProvider = localCacheProvider;
          }
          Provider<ContractMarker> localSharedProvider = sharedProvider();
          localNodeManager = new CookieUserAgentConfig(localCacheProvider, localSharedProvider);
          nodeManagerCache = DoubleCheck.reentrantCheck(nodeManagerCache, localNodeManager);
        }
      }
    }
    return (CookieUserAgentConfig) localNodeManager;
  }

  final WebViewProblemConfig nodeFactory() {
    Object localNodeFactory = nodeFactoryCache;
    if (localNodeFactory instanceof MemoizedSentinel) {
      synchronized (localNodeFactory) {
        localNodeFactory = nodeFactoryCache;
        if (localNodeFactory instanceof MemoizedSentinel) {
          // preferences() is built now, while the CookieUserAgentConfig comes through case 11 and
          // is made on the first get().
          Contract localPreferences = preferences();
          Provider<CookieUserAgentConfig> localCallbackProvider = callbackProvider;
          if (localCallbackProvider == null) {
            localCallbackProvider = new SwitchingProvider<CookieUserAgentConfig>(11);
            callbackProvider = localCallbackProvider;
          }
          localNodeFactory = new WebViewProblemConfig(localPreferences, localCallbackProvider);
          nodeFactoryCache = DoubleCheck.reentrantCheck(nodeFactoryCache, localNodeFactory);
        }
      }
    }
    return (WebViewProblemConfig) localNodeFactory;
  }

  /**
   * Reached through case 13, the first provider that getSessionController passes on.
   */
  final CidUrlProvider whoCallsRepository() {
    Object localProvider = whoCallsRepositoryCache;
    if (localProvider instanceof MemoizedSentinel) {
      synchronized (localProvider) {
        localProvider = whoCallsRepositoryCache;
        if (localProvider instanceof MemoizedSentinel) {
          localProvider = new CidUrlProvider();
          whoCallsRepositoryCache = DoubleCheck.reentrantCheck(whoCallsRepositoryCache, localProvider);
        }
      }
    }
    return (CidUrlProvider) localProvider;
  }

  /**
   * Reached through case 14, the second provider that getSessionController passes on.
   */
  final CidSettings whoCallsStorage() {
    Object localStorage = whoCallsStorageCache;
    if (localStorage instanceof MemoizedSentinel) {
      synchronized (localStorage) {
        localStorage = whoCallsStorageCache;
        if (localStorage instanceof MemoizedSentinel) {
          localStorage = new CidSettings();
          whoCallsStorageCache = DoubleCheck.reentrantCheck(whoCallsStorageCache, localStorage);
        }
      }
    }
    return (CidSettings) localStorage;
  }

  final ActivityListener searchPluginStore() {
    Object localSearchPlugin = searchPluginStoreCache;
    if (localSearchPlugin instanceof MemoizedSentinel) {
      synchronized (localSearchPlugin) {
        localSearchPlugin = searchPluginStoreCache;
        if (localSearchPlugin instanceof MemoizedSentinel) {
          // This SearchPluginFactory is the class named by its simple name, not the net-package
          // one used by searchPluginComponent. The binding is reached through case 15 from
          // getAppComponent.
          localSearchPlugin = SearchPluginFactory.provideSearchPlugin();
          searchPluginStoreCache = DoubleCheck.reentrantCheck(searchPluginStoreCache, localSearchPlugin);
        }
      }
    }
    return (ActivityListener) localSearchPlugin;
  }

  /**
   * Backs the case-0 provider held by networkInterceptor and nodeManager.
   */
  final ContractMarker sharedPreferences() {
    Object localPreferencesFactory = sharedPreferencesCache;
    if (localPreferencesFactory instanceof MemoizedSentinel) {
      synchronized (localPreferencesFactory) {
        localPreferencesFactory = sharedPreferencesCache;
        if (localPreferencesFactory instanceof MemoizedSentinel) {
          localPreferencesFactory = NetworkAdapterFactory.provideNetworkAdapter();
          sharedPreferencesCache = DoubleCheck.reentrantCheck(sharedPreferencesCache, localPreferencesFactory);
        }
      }
    }
    return (ContractMarker) localPreferencesFactory;
  }

  /**
   * Reached directly from appConfig and through case 12 from nodeManager's provider, and both
   * paths get this one instance.
   */
  final UserAgentProvider cacheManager() {
    Object localCacheFactory = cacheManagerCache;
    if (localCacheFactory instanceof MemoizedSentinel) {
      synchronized (localCacheFactory) {
        localCacheFactory = cacheManagerCache;
        if (localCacheFactory instanceof MemoizedSentinel) {
          localCacheFactory = WebsearchClientFactory.provideWebsearchClient();
          cacheManagerCache = DoubleCheck.reentrantCheck(cacheManagerCache, localCacheFactory);
        }
      }
    }
    return (UserAgentProvider) localCacheFactory;
  }

  /**
   * Reached directly and through case 1, which jsonConverter wraps in a Lazy. Both paths return
   * this one instance. UserAgentSourceType is handed over as the case-2 Provider, so it is not
   * created here.
   */
  public final UserAgentManager webSearchLogger() {
    Object localWebSearchLogger = webSearchLoggerCache;
    if (localWebSearchLogger instanceof MemoizedSentinel) {
      synchronized (localWebSearchLogger) {
        localWebSearchLogger = webSearchLoggerCache;
        if (localWebSearchLogger instanceof MemoizedSentinel) {
          Context context = ContextProvider.provideContext(contextHolder);
          // appConfig is built before the case-2 provider is set, so a null application stops
          // construction here with serviceProvider still null.
          SearchAppInfo localAppConfig = appConfig();
          Provider<UserAgentSourceType> localServiceProvider = serviceProvider;
          if (localServiceProvider == null) {
            localServiceProvider = new SwitchingProvider<UserAgentSourceType>(2);
            serviceProvider = localServiceProvider;
          }
          localWebSearchLogger = LoggingServiceFactory.provideChartController(context, localAppConfig, localServiceProvider);
          webSearchLoggerCache = DoubleCheck.reentrantCheck(webSearchLoggerCache, localWebSearchLogger);
        }
      }
    }
    return (UserAgentManager) localWebSearchLogger;
  }

  /**
   * Not cached: each call asks componentModule again and returns whatever it gives, throwing
   * NullPointerException with this message when that value is null.
   */
  @Override
  public final ExecutorService getExecutor() {
    return Preconditions.checkNotNull(componentModule.getExecutorService(), "Cannot return null from a non-@Nullable component method");
  }

  /**
   * On a first call with nothing cached, this builds nineteen other bindings. They are
   * requestFactory (with httpClient, httpConfig, cookieJar, logger, loggingHandler),
   * retrofitAdapter (with networkInterceptor, settings), jsonConverter, sslSocketFactory (with
   * getNetwork, authInterceptor, tokenProvider), dnsResolver, and interceptorFactory (with
   * connectionPool, searchPluginComponent, metricsTracker). Later calls return the cached
   * HttpExecutor, which is the same object that case 6 serves to apiClient.
   */
  @Override
  public final HttpExecutor getRequestExecutor() {
    Object localRequestExecutor = networkServiceCache;
    if (localRequestExecutor instanceof MemoizedSentinel) {
      synchronized (localRequestExecutor) {
        localRequestExecutor = networkServiceCache;
        if (localRequestExecutor instanceof MemoizedSentinel) {
          // ExecutorConfigFactory.provideExecutorConfig() is called only while this slot is empty, so its result
          // is built once per component.
          localRequestExecutor = ServiceFactory.provideService(ContextProvider.provideContext(contextHolder), requestFactory(), retrofitAdapter(), jsonConverter(),
              sslSocketFactory(), dnsResolver(), ExecutorConfigFactory.provideExecutorConfig(), interceptorFactory());
          networkServiceCache = DoubleCheck.reentrantCheck(networkServiceCache, localRequestExecutor);
        }
      }
    }
    return (HttpExecutor) localRequestExecutor;
  }

  /**
   * Uncached pass-through of componentModule.getTaskRunner(). loggingHandler keeps the task runner
   * it received when it was built.
   */
  @Override
  public final TaskRunner getTaskRunner() {
    return Preconditions.checkNotNull(componentModule.getTaskRunner(), "Cannot return null from a non-@Nullable component method");
  }

  /**
   * SearchSettings is passed as the case-3 Provider, so webSearchConfig, which reads
   * componentModule.getCidComponent(), is not resolved until that Provider's first get().
   */
  @Override
  public final NetworkMonitor getNetwork() {
    Object localSearchService = networkClientCache;
    if (localSearchService instanceof MemoizedSentinel) {
      synchronized (localSearchService) {
        localSearchService = networkClientCache;
        if (localSearchService instanceof MemoizedSentinel) {
          Context context = ContextProvider.provideContext(contextHolder);
          // authInterceptor and then tokenProvider are built before the case-3 provider field is
          // set.
          Placeholder.PlaceholderFactory localSettingsLoader = authInterceptor();
          NetworkMonitor.Callback localCallback = tokenProvider();
          Provider<SearchListener> localNetworkServiceProvider = networkServiceProvider;
          if (localNetworkServiceProvider == null) {
            localNetworkServiceProvider = new SwitchingProvider<SearchListener>(3);
            networkServiceProvider = localNetworkServiceProvider;
          }
          localSearchService = SearchServiceFactory.provideSearchService(context, localSettingsLoader, localCallback, localNetworkServiceProvider);
          networkClientCache = DoubleCheck.reentrantCheck(networkClientCache, localSearchService);
        }
      }
    }
    return (NetworkMonitor) localSearchService;
  }

  /**
   * Built from the application once, and later calls return the same BatteryWatcher.
   */
  @Override
  public final BatteryWatcher getBatteryWatcher() {
    Object localBatteryWatcher = batteryWatcherCache;
    if (localBatteryWatcher instanceof MemoizedSentinel) {
      synchronized (localBatteryWatcher) {
        localBatteryWatcher = batteryWatcherCache;
        if (localBatteryWatcher instanceof MemoizedSentinel) {
          localBatteryWatcher = BatteryWatcherFactory.provideBatteryWatcher(Preconditions.checkNotNull(componentModule.getApplication(), "Cannot return null from a non-@Nullable component method"));
          batteryWatcherCache = DoubleCheck.reentrantCheck(batteryWatcherCache, localBatteryWatcher);
        }
      }
    }
    return (BatteryWatcher) localBatteryWatcher;
  }

  /**
   * Takes no inputs, and the Scheduler is made once per component.
   */
  @Override
  public final Scheduler getPluginConfig() {
    Object localScheduler = searchPluginServicesCache;
    if (localScheduler instanceof MemoizedSentinel) {
      synchronized (localScheduler) {
        localScheduler = searchPluginServicesCache;
        if (localScheduler instanceof MemoizedSentinel) {
          localScheduler = SearchPluginEngineFactory.provideSearchPluginEngine();
          searchPluginServicesCache = DoubleCheck.reentrantCheck(searchPluginServicesCache, localScheduler);
        }
      }
    }
    return (Scheduler) localScheduler;
  }

  /**
   * Built from the context on the first call and cached in the slot named analyticsCache.
   */
  @Override
  public final FontProvider getFontProvider() {
    Object localDeviceInfo = analyticsCache;
    if (localDeviceInfo instanceof MemoizedSentinel) {
      synchronized (localDeviceInfo) {
        localDeviceInfo = analyticsCache;
        if (localDeviceInfo instanceof MemoizedSentinel) {
          localDeviceInfo = DeviceInfoFactory.provideDeviceInfo(ContextProvider.provideContext(contextHolder));
          analyticsCache = DoubleCheck.reentrantCheck(analyticsCache, localDeviceInfo);
        }
      }
    }
    return (FontProvider) localDeviceInfo;
  }

  /**
   * Exposes the memoized WhoCallsNavigator through the WhoCallsSettings interface; no separate
   * instance is made.
   */
  @Override
  public final WhoCallsSettings getRouter() {
    return whoCallsCache();
  }

  /**
   * Takes no inputs, and one WhoCallsMarker is made per component.
   */
  @Override
  public final WhoCallsMarker getConfigProvider() {
    Object localMarker = whoCallsSettingsCache;
    if (localMarker instanceof MemoizedSentinel) {
      synchronized (localMarker) {
        localMarker = whoCallsSettingsCache;
        if (localMarker instanceof MemoizedSentinel) {
          localMarker = SearchConfigFactory.provideSearchConfig();
          whoCallsSettingsCache = DoubleCheck.reentrantCheck(whoCallsSettingsCache, localMarker);
        }
      }
    }
    return (WhoCallsMarker) localMarker;
  }

  @Override
  public final WhoCallsManager getOverlayPermissionHelper() {
    Object localManager = whoCallsDataSourceCache;
    if (localManager instanceof MemoizedSentinel) {
      synchronized (localManager) {
        localManager = whoCallsDataSourceCache;
        if (localManager instanceof MemoizedSentinel) {
          // Evaluation order: the application and the executor are null-checked first. Then
          // whoCallsCache, logger (with loggingHandler and the task runner) and getSettingsStorage
          // are built. getSessionController and getOfflineCache reuse this WhoCallsManager.
          localManager = WhoCallsSettingsFactory.provideWhoCallsSettings(Preconditions.checkNotNull(componentModule.getApplication(), "Cannot return null from a non-@Nullable component method"),
              Preconditions.checkNotNull(componentModule.getExecutorService(), "Cannot return null from a non-@Nullable component method"), whoCallsCache(), logger(),
              getSettingsStorage());
          whoCallsDataSourceCache = DoubleCheck.reentrantCheck(whoCallsDataSourceCache, localManager);
        }
      }
    }
    return (WhoCallsManager) localManager;
  }

  @Override
  public final WhoCallsEventHandler getSessionController() {
    Object localStateController = whoCallsManagerCache;
    if (localStateController instanceof MemoizedSentinel) {
      synchronized (localStateController) {
        localStateController = whoCallsManagerCache;
        if (localStateController instanceof MemoizedSentinel) {
          // The EventBus and the cid component are fetched before the two provider fields are set.
          // The cid component is read once, at this build.
          EventBus localEventBus = eventBus();
          WhoCallsStateController localSettings = Preconditions.checkNotNull(componentModule.getCidComponent(),
              "Cannot return null from a non-@Nullable component method");
          Provider<WhoCallsHostProvider> localRequestProvider = requestProvider;
          if (localRequestProvider == null) {
            localRequestProvider = new SwitchingProvider<WhoCallsHostProvider>(13);
            requestProvider = localRequestProvider;
          }
          Provider<Object> localResponseProvider = responseProvider;
          if (localResponseProvider == null) {
            localResponseProvider = new SwitchingProvider<Object>(14);
            responseProvider = localResponseProvider;
          }
          // Cases 13 and 14 put off CidUrlProvider and CidSettings until the handler asks for
          // them. getOverlayPermissionHelper already calls getSettingsStorage, so the later
          // getSettingsStorage argument returns the cached object.
          localStateController = WhoCallsRepositoryFactory.provideWhoCallsRepository(localEventBus, localSettings, localRequestProvider, localResponseProvider,
              Preconditions.checkNotNull(componentModule.getExecutorService(), "Cannot return null from a non-@Nullable component method"), getOverlayPermissionHelper(), getSettingsStorage(),
              whoCallsCache());
          whoCallsManagerCache = DoubleCheck.reentrantCheck(whoCallsManagerCache, localStateController);
        }
      }
    }
    return (WhoCallsEventHandler) localStateController;
  }

  /**
   * Uncached: each call fetches the cid component from componentModule. getSessionController,
   * getOfflineCache and webSearchConfig read it only once, when each of them is built.
   */
  @Override
  public final WhoCallsStateController getNotificationHelper() {
    return Preconditions.checkNotNull(componentModule.getCidComponent(), "Cannot return null from a non-@Nullable component method");
  }

  @Override
  public final PermissionReporter getPermissionReporter() {
    // Takes no inputs. In this class, getOfflineCache is its caller.
    Object localReporter = whoCallsSchedulerCache;
    if (localReporter instanceof MemoizedSentinel) {
      synchronized (localReporter) {
        localReporter = whoCallsSchedulerCache;
        if (localReporter instanceof MemoizedSentinel) {
          localReporter = WhoCallsStoreFactory.provideWhoCallsStore();
          whoCallsSchedulerCache = DoubleCheck.reentrantCheck(whoCallsSchedulerCache, localReporter);
        }
      }
    }
    return (PermissionReporter) localReporter;
  }

  /**
   * One WhoCallsPreferences is built from the application and shared by
   * getOverlayPermissionHelper, getSessionController and getOfflineCache.
   */
  @Override
  public final WhoCallsPreferences getSettingsStorage() {
    Object localPreferences = whoCallsTrackerCache;
    if (localPreferences instanceof MemoizedSentinel) {
      synchronized (localPreferences) {
        localPreferences = whoCallsTrackerCache;
        if (localPreferences instanceof MemoizedSentinel) {
          localPreferences = WhoCallsDatabaseFactory.provideWhoCallsDatabase(Preconditions.checkNotNull(componentModule.getApplication(), "Cannot return null from a non-@Nullable component method"));
          whoCallsTrackerCache = DoubleCheck.reentrantCheck(whoCallsTrackerCache, localPreferences);
        }
      }
    }
    return (WhoCallsPreferences) localPreferences;
  }

  @Override
  public final OfflineEnvironment getOfflineCache() {
    Object localEnvironment = searchEngineCache;
    if (localEnvironment instanceof MemoizedSentinel) {
      synchronized (localEnvironment) {
        localEnvironment = searchEngineCache;
        if (localEnvironment instanceof MemoizedSentinel) {
          // Arguments are evaluated left to right. After the two null checks,
          // getOverlayPermissionHelper builds the manager, navigator, logger and settings storage,
          // and getSettingsStorage then returns the cached one. getPermissionReporter builds its
          // reporter. getSessionController builds the EventBus and its handler and finds its other
          // bindings cached. whoCallsCache returns the navigator.
          localEnvironment = WhoCallsCoreFactory.provideWhoCallsCore(Preconditions.checkNotNull(componentModule.getApplication(), "Cannot return null from a non-@Nullable component method"),
              Preconditions.checkNotNull(componentModule.getCidComponent(), "Cannot return null from a non-@Nullable component method"), getOverlayPermissionHelper(), getSettingsStorage(), getPermissionReporter(),
              getSessionController(), whoCallsCache());
          searchEngineCache = DoubleCheck.reentrantCheck(searchEngineCache, localEnvironment);
        }
      }
    }
    return (OfflineEnvironment) localEnvironment;
  }

  @Override
  public final OfflineUpdateManager getOfflineDatabase() {
    Object localUpdateManager = searchEngineFactoryCache;
    if (localUpdateManager instanceof MemoizedSentinel) {
      synchronized (localUpdateManager) {
        localUpdateManager = searchEngineFactoryCache;
        if (localUpdateManager instanceof MemoizedSentinel) {
          // Wraps the shared OfflineEnvironment, so a first call here builds getOfflineCache and
          // its whole chain.
          localUpdateManager = CoreAdapterFactory.provideCoreAdapter(getOfflineCache());
          searchEngineFactoryCache = DoubleCheck.reentrantCheck(searchEngineFactoryCache, localUpdateManager);
        }
      }
    }
    return (OfflineUpdateManager) localUpdateManager;
  }

  @Override
  public final FreeSpaceProvider getOfflineScheduler() {
    Object localFreeSpaceProvider = searchEngineHelperCache;
    if (localFreeSpaceProvider instanceof MemoizedSentinel) {
      synchronized (localFreeSpaceProvider) {
        localFreeSpaceProvider = searchEngineHelperCache;
        if (localFreeSpaceProvider instanceof MemoizedSentinel) {
          // Uses the same OfflineEnvironment as getOfflineDatabase, so both objects are built over
          // one environment.
          localFreeSpaceProvider = CoreBridgeFactory.provideCoreBridge(Preconditions.checkNotNull(componentModule.getApplication(), "Cannot return null from a non-@Nullable component method"), getOfflineCache());
          searchEngineHelperCache = DoubleCheck.reentrantCheck(searchEngineHelperCache, localFreeSpaceProvider);
        }
      }
    }
    return (FreeSpaceProvider) localFreeSpaceProvider;
  }

  @Override
  public final ActivityLifecycleListener getAppComponent() {
    Object localLifecycleListener = whoCallsComponentCache;
    if (localLifecycleListener instanceof MemoizedSentinel) {
      synchronized (localLifecycleListener) {
        localLifecycleListener = whoCallsComponentCache;
        if (localLifecycleListener instanceof MemoizedSentinel) {
          Provider<ActivityListener> localSearchPluginProvider = searchPluginProvider;
          if (localSearchPluginProvider == null) {
            localSearchPluginProvider = new SwitchingProvider<ActivityListener>(15);
            searchPluginProvider = localSearchPluginProvider;
          }
          // The listener gets the case-15 provider, so searchPluginStore is built only at that
          // provider's first get().
          localLifecycleListener = new ActivityLifecycleListener(localSearchPluginProvider);
          whoCallsComponentCache = DoubleCheck.reentrantCheck(whoCallsComponentCache, localLifecycleListener);
        }
      }
    }
    return (ActivityLifecycleListener) localLifecycleListener;
  }

  /**
   * Returns the same IdentityProvider as whoCallsService, exposed as SearchListenerHolder.
   */
  @Override
  public final SearchListenerHolder getWebSearchComponent() {
    return whoCallsService();
  }

  /**
   * Served only through case 2, which webSearchLogger hands to LoggingServiceFactory.
   */
  final UserAgentSourceType webSearchSession() {
    Object localSessionFactory = webSearchSessionCache;
    if (localSessionFactory instanceof MemoizedSentinel) {
      synchronized (localSessionFactory) {
        localSessionFactory = webSearchSessionCache;
        if (localSessionFactory instanceof MemoizedSentinel) {
          localSessionFactory = WebSearchStatusFactory.provideWebSearchStatus();
          webSearchSessionCache = DoubleCheck.reentrantCheck(webSearchSessionCache, localSessionFactory);
        }
      }
    }
    return (UserAgentSourceType) localSessionFactory;
  }

  /**
   * whoCallsSettings is read once, at creation. The cached SearchSettings does not follow later
   * values from componentModule.
   */
  final SearchSettings webSearchConfig() {
    Object localWebSearchConfig = webSearchConfigCache;
    if (localWebSearchConfig instanceof MemoizedSentinel) {
      synchronized (localWebSearchConfig) {
        localWebSearchConfig = webSearchConfigCache;
        if (localWebSearchConfig instanceof MemoizedSentinel) {
          localWebSearchConfig = SearchSettingsFactory.provideSearchSettings(Preconditions.checkNotNull(componentModule.getCidComponent(), "Cannot return null from a non-@Nullable component method"));
          webSearchConfigCache = DoubleCheck.reentrantCheck(webSearchConfigCache, localWebSearchConfig);
        }
      }
    }
    return (SearchSettings) localWebSearchConfig;
  }

  /**
   * Served through case 4, the provider that whoCallsController passes to SearchRequestParams.
   */
  final Options webSearchSettings() {
    Object localWebSearchSettings = webSearchSettingsCache;
    if (localWebSearchSettings instanceof MemoizedSentinel) {
      synchronized (localWebSearchSettings) {
        localWebSearchSettings = webSearchSettingsCache;
        if (localWebSearchSettings instanceof MemoizedSentinel) {
          localWebSearchSettings = WebsearchSettingsFactory.provideWebsearchSettings();
          webSearchSettingsCache = DoubleCheck.reentrantCheck(webSearchSettingsCache, localWebSearchSettings);
        }
      }
    }
    return (Options) localWebSearchSettings;
  }

  /**
   * Served through case 7 to UpdateSchedulerFactory in httpStack.
   */
  final LocationProvider httpRequestQueue() {
    Object localHttpRequestQueue = httpRequestQueueCache;
    if (localHttpRequestQueue instanceof MemoizedSentinel) {
      synchronized (localHttpRequestQueue) {
        localHttpRequestQueue = httpRequestQueueCache;
        if (localHttpRequestQueue instanceof MemoizedSentinel) {
          localHttpRequestQueue = NetworkClientFactory.provideNetworkClient();
          httpRequestQueueCache = DoubleCheck.reentrantCheck(httpRequestQueueCache, localHttpRequestQueue);
        }
      }
    }
    return (LocationProvider) localHttpRequestQueue;
  }

  /**
   * Served through case 8 to UpdateSchedulerFactory in httpStack.
   */
  final UpdateScheduler.UpdateListener connectionChecker() {
    Object localConnectionChecker = connectionCheckerCache;
    if (localConnectionChecker instanceof MemoizedSentinel) {
      synchronized (localConnectionChecker) {
        localConnectionChecker = connectionCheckerCache;
        if (localConnectionChecker instanceof MemoizedSentinel) {
          localConnectionChecker = NetworkCallFactory.provideNetworkCallFactory();
          connectionCheckerCache = DoubleCheck.reentrantCheck(connectionCheckerCache, localConnectionChecker);
        }
      }
    }
    return (UpdateScheduler.UpdateListener) localConnectionChecker;
  }

  // Resolves a binding lazily by dispatching on its id.
  final class SwitchingProvider<T> implements Provider<T> {
    /**
     * Fixed at construction. The same id always resolves to the same accessor, and because each
     * accessor is memoized, every provider with that id returns one object.
     */
    private final int providerId;

    SwitchingProvider(int providerId) {
      this.providerId = providerId;
    }

    /**
     * Each case calls a memoized accessor, so repeated get() calls return one instance. The cast
     * is unchecked, so the caller's type parameter must match what the case returns.
     */
    @SuppressWarnings("unchecked")
    @Override
    public final T get() {
      switch (providerId) {
        case 0:
        return (T) sharedPreferences();

        case 1:
        return (T) webSearchLogger();

        case 2:
        return (T) webSearchSession();

        case 3:
        return (T) webSearchConfig();

        case 4:
        return (T) webSearchSettings();

        case 5:
        return (T) httpStack();

        case 6:
        return (T) getRequestExecutor();

        case 7:
        return (T) httpRequestQueue();

        case 8:
        return (T) connectionChecker();

        case 10:
        return (T) nodeFactory();

        case 11:
        return (T) nodeManager();

        case 12:
        return (T) cacheManager();

        case 13:
        return (T) whoCallsRepository();

        case 14:
        return (T) whoCallsStorage();

        case 15:
        return (T) searchPluginStore();

        // An id with no case, such as 9 or anything above 15, throws AssertionError carrying that
        // id.
        default:
        throw new AssertionError(providerId);
      }
    }
  }

  /**
   * Returns a new Builder with no modules set.
   */
  public static WhoCallsComponentBuilder builder() {
    return new Builder((byte) 0);
  }

  /**
   * Collects the five modules that build() requires. Setters reject null at once, and build()
   * rejects any module that was never set.
   */
  public static final class Builder implements WhoCallsComponentBuilder {
    private WhoCallsAppComponent componentModuleBuilder;

    /**
     * Holds the ContextHolder, despite its name.
     */
    private ContextHolder appModuleBuilder;

    private LoggingModule loggingModuleBuilder;

    /**
     * Holds the SearchModule that becomes the component's searchModule.
     */
    private SearchModule storageModuleBuilder;

    private NetModule netModuleBuilder;

    private Builder() {
    }

    /**
     * Public route to the private no-argument constructor; the byte is ignored.
     */
    public Builder(byte unused) {
      this();
    }

    @Override
    public final WhoCallsComponentBuilder withSearchConfig(ContextHolder appModule) {
      // checkNotNull throws NullPointerException on a null argument, so a bad module fails at the
      // setter rather than at build(). Calling a setter again replaces the earlier value, and each
      // setter returns this so calls can be chained.
      this.appModuleBuilder = Preconditions.checkNotNull(appModule);
      return this;
    }

    @Override
    public final WhoCallsComponentBuilder withNetConfig(NetModule netModule) {
      // Same rules as the other setters. The NetModule is later read by cookieJar and
      // retrofitAdapter.
      this.netModuleBuilder = Preconditions.checkNotNull(netModule);
      return this;
    }

    @Override
    public final WhoCallsComponentBuilder withNetLogging(LoggingModule loggingModule) {
      // The LoggingModule ends up in both loggingHandler and logger.
      this.loggingModuleBuilder = Preconditions.checkNotNull(loggingModule);
      return this;
    }

    @Override
    public final WhoCallsComponentBuilder withWebSearchModule(SearchModule storageModule) {
      // Stored as the component's searchModule.
      this.storageModuleBuilder = Preconditions.checkNotNull(storageModule);
      return this;
    }

    @Override
    public final WhoCallsComponentBuilder withAppComponent(WhoCallsAppComponent componentModule) {
      // The WhoCallsAppComponent is later asked for the application, executor, task runner and cid
      // component whenever a binding that needs one is built.
      this.componentModuleBuilder = Preconditions.checkNotNull(componentModule);
      return this;
    }

    @Override
    public final WhoCallsComponent build() {
      // Checks run in this order, and the first unset module throws IllegalStateException naming
      // its class. For example, a builder missing both the ContextHolder and the NetModule reports
      // the ContextHolder.
      Preconditions.checkBuilderRequirement(componentModuleBuilder, WhoCallsAppComponent.class);
      Preconditions.checkBuilderRequirement(appModuleBuilder, ContextHolder.class);
      Preconditions.checkBuilderRequirement(loggingModuleBuilder, LoggingModule.class);
      Preconditions.checkBuilderRequirement(storageModuleBuilder, SearchModule.class);
      Preconditions.checkBuilderRequirement(netModuleBuilder, NetModule.class);
      // TimeoutModule cannot be set, so each build() makes a new one. Calling build() twice gives
      // two components with separate caches that share the same module objects.
      return new WebSearchComponent(appModuleBuilder, loggingModuleBuilder, new TimeoutModule(), storageModuleBuilder, netModuleBuilder, componentModuleBuilder, (byte) 0);
    }
  }
}
