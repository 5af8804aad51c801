/*
 * Builds each net service in dependency order from the same factories, keeping the ones tests need
 * as public fields: context, task runner, user agent manager, network monitor, cookie store and
 * HTTP executor. Search listener events are collected in searchEvents, and traffic records can be
 * copied to a spy sink. get() builds a plain text GET request whose parser rejects statuses
 * outside 2xx, and Text carries its body.
 */
package com.yandex.android.websearch.net;

import android.content.Context;

import com.yandex.android.metrics.MetricsBridge;
import com.yandex.android.websearch.ContextHolder;
import com.yandex.android.websearch.ContextProvider;
import com.yandex.android.websearch.CookiePolicy;
import com.yandex.android.websearch.DefaultUserAgentProvider;
import com.yandex.android.websearch.SearchAppInfo;
import com.yandex.android.websearch.SearchListener;
import com.yandex.android.websearch.TaskRunner;
import com.yandex.android.websearch.UserAgentManager;
import com.yandex.android.websearch.UserAgentSourceType;
import com.yandex.android.websearch.net.logging.LogStore;
import com.yandex.android.websearch.net.logging.LoggingModule;
import com.yandex.android.websearch.net.logging.LoggingServiceFactory;
import com.yandex.android.websearch.net.logging.NetworkEventListener;
import com.yandex.android.websearch.net.logging.RegistryFactory;
import com.yandex.android.websearch.net.logging.StorageFactory;
import com.yandex.android.websearch.net.logging.TrafficSink;
import com.yandex.android.websearch.util.WorkerProvider;
import com.yandex.android.websearch.util.WorkerThreadFactory;
import com.yandex.android.webview.marker.ContractMarker;

import java.util.ArrayList;
import java.util.List;

/**
 * The net graph wired as the app's WebSearchComponent wires it, from the same factories.
 */
public final class NetGraph {
    public final Context context;
    /**
     * Field initializers run before the constructor body, so the runner exists when the log store
     * is built from it.
     */
    public final TaskRunner taskRunner = WorkerProvider.createWorker(new WorkerThreadFactory());
    /**
     * Filled by the search listener given to the network monitor; tests read it to see which
     * events were raised.
     */
    public final List<SearchListener.Event> searchEvents = new ArrayList<>();
    public final UserAgentManager userAgentManager;
    public final NetworkMonitor network;
    public final CookieStore cookieStore;
    public final HttpExecutor executor;

    /**
     * No spy: records go only to the app's sink.
     */
    public NetGraph(Context app, CookiePolicy cookiePolicy) {
        this(app, cookiePolicy, null);
    }

    /**
     * A given sink sees the published traffic records before the app's sink does.
     */
    public NetGraph(Context app, CookiePolicy cookiePolicy, TrafficSink spy) {
        context = ContextProvider.provideContext(new ContextHolder(app));
        TrafficSink appSink = new TrafficSink.ContextTrafficSink(context);
        NetModule netModule = new NetModule(new NetModule.Callbacks.NoOpCallbacks());
        // With a spy, each batch of records reaches the spy first and then the app's sink, both
        // getting the same records.
        LoggingModule loggingModule = new LoggingModule("network-logging-whocalls",
                spy == null ? appSink : records -> { spy.publish(records); appSink.publish(records); });
        LogStore store = StorageFactory.provideStorage(loggingModule, context, taskRunner);
        NetworkEventListener logger = RegistryFactory.provideRegistry(loggingModule, store);
        ClientConfig config = ConfigFactory.provideConfig(new TimeoutModule(), RequestHeaderFactory.provideRequestHeaderSetter());
        HttpClientHolder holder = ClientFactory2.provideClient(config, InterceptorsFactory.provideInterceptorProvider(netModule, logger));
        // One marker object, returned by the provider on every call.
        ContractMarker marker = new ContractMarker() { };
        cookieStore = CookieStoreAdapterFactory.provideCookieStoreAdapter(netModule, CookieStoreFactory.provideCookieStore(() -> marker, cookiePolicy));
        SearchAppInfo appInfo = new SearchAppInfo(false, new DefaultUserAgentProvider(), "", "21.2");
        // The user agent source is fixed at SYSTEM, so an agent stored for another source is not
        // used.
        userAgentManager = LoggingServiceFactory.provideChartController(context, appInfo, () -> UserAgentSourceType.SYSTEM);
        network = SearchServiceFactory.provideSearchService(context, new Placeholder.PlaceholderFactory.DefaultPlaceholderFactory(),
                new NetworkMonitor.Callback() { }, () -> searchEvents::add);
        TrackerFactory tracker = ServiceBinderFactory.provideServiceBinder(network);
        MetricsBridge bridge = ClientFactory.provideMetricsBridge(SearchPluginFactory.provideSearchPlugin(context), new MetricsBridge.Tracker() { });
        // The response provider reads userAgentManager, assigned above, so requests carry its user
        // agent.
        executor = ServiceFactory.provideService(context, holder, cookieStore,
                ResponseProviderFactory.provideResponseProvider(() -> userAgentManager), tracker,
                new TimeoutConfigProvider.DefaultTimeoutConfigProvider(), ExecutorConfigFactory.provideExecutorConfig(),
                ExecutorSettingsFactory.provideRequestListener(bridge));
    }

    /**
     * A GET of url whose body is read as text; a status other than 2xx fails as the app's parsers do.
     */
    public static NetRequest<Text> get(String url, NetRequest.Options options) {
        return new NetRequest<Text>() {
            @Override
            public Spec<Text> getSpec() {
                return new Spec<Text>() {
                    @Override
                    public android.net.Uri getUri() {
                        return android.net.Uri.parse(url);
                    }

                    @Override
                    public HeaderMap getHeaders() {
                        // No extra headers for the request.
                        return null;
                    }

                    @Override
                    public ResponseParser<Text> getResponseParser() {
                        return (source, code, headers) -> {
                            // Integer division keeps the hundreds digit: 204 / 100 = 2 passes,
                            // while 301 / 100 = 3 and 404 / 100 = 4 throw.
                            if (code / 100 != 2) {
                                throw new HttpStatusException(code);
                            }
                            // The body is decoded as UTF-8 text.
                            return new Text(source.readUtf8());
                        };
                    }
                };
            }

            @Override
            public Options getOptions() {
                return options;
            }
        };
    }

    /**
     * The whole response body as a String.
     */
    public static final class Text implements Response {
        public final String body;

        Text(String body) {
            this.body = body;
        }
    }
}
