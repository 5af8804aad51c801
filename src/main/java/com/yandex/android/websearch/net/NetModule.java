/*
 * Creates the objects the networking graph is built from, mostly through static methods that the
 * factory classes call. These cover the metrics bridge and request listener, the cookie store, the
 * location source and update scheduler, the network monitor and its tracker factory, the font
 * provider, the request rejector, the header customizer and the user-agent provider. The
 * interceptor methods are the instance ones: createInterceptorProvider returns a lambda that
 * builds the interceptor list anew on each call. The user-agent provider reaches UserAgentManager
 * through a dagger Lazy, so the manager is fetched on the first request.
 */
package com.yandex.android.websearch.net;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.yandex.android.webview.marker.ContractMarker;
import com.yandex.android.util.FontProvider;
import com.yandex.android.util.SystemFontProvider;
import com.yandex.android.metrics.MetricsBridge;
import com.yandex.android.metrics.MetricsHolder;
import com.yandex.android.websearch.CookiePolicy;
import com.yandex.android.websearch.SearchListener;
import com.yandex.android.websearch.SearchListenerHolder;
import com.yandex.android.websearch.SearchSource;
import com.yandex.android.websearch.UserAgentManager;
import com.yandex.android.websearch.net.logging.ErrorLoggingInterceptor;
import com.yandex.android.websearch.net.logging.LoggingInterceptor;
import com.yandex.android.websearch.net.logging.NetworkEventListener;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Named;
import javax.inject.Provider;

import dagger.Lazy;
import ru.yandex.searchplugin.context.Component;
import ru.yandex.searchplugin.context.ComponentImpl;
import ru.yandex.searchplugin.preferences.SearchPluginPreferences;

public class NetModule {

    public interface Callbacks {

        final class NoOpCallbacks implements Callbacks {
        }
    }

    private final Callbacks callbacks;

    public NetModule(final Callbacks callbacks) {
        this.callbacks = callbacks;
    }

    static MetricsBridge createMetricsBridge(final Component searchPlugin, final MetricsBridge.Tracker clientConfig) {
        // MetricsHolder.getListener() is read at each call, so each bridge gets whichever listener
        // is current when it is built.
        return new MetricsBridge(searchPlugin, MetricsHolder.getListener(), clientConfig);
    }

    static HttpExecutor.RequestListener createExecutorAdapter(final MetricsBridge bridge) {
        return new ListenerAdapter(bridge);
    }

    public static UserAgentProvider createResponseProvider(final Lazy<UserAgentManager> userAgentManager) {
        // The lambda calls resolveCachedValue on every request, so the user agent is rebuilt each
        // time the cached one is empty.
        return () -> resolveCachedValue(userAgentManager);
    }

    static TrackerFactory provideServiceBinder(final NetworkMonitor networkMonitor) {
        // Returns the monitor's own latencyTracker field, so all callers with the same monitor
        // share one tracker factory.
        return networkMonitor.latencyTracker;
    }

    static CookieStore2 createCookieStore(final Provider<ContractMarker> contractProvider,
                                          final CookiePolicy cookiePolicy) {
        return new CookieStoreImpl(contractProvider, cookiePolicy);
    }

    /**
     * Identity helper: the fallback lambda in createLocationSource uses it, so each get() returns
     * the same SourceConfig instance.
     */
    private static LocationSource.SourceConfig passThrough(final LocationSource.SourceConfig sourceConfig) {
        return sourceConfig;
    }

    static LocationSource createLocationSource(final Context context,
                                               @Named("request_executor_service_basic") final Provider<HttpExecutor> executor,
                                               final SearchListenerHolder locationSource,
                                               final SearchSource searchSource,
                                               final Marker searchInfo,
                                               final Config config,
                                               final LocationSource.SourceConfig.SourceConfigFactory configFactory,
                                               final Provider<ContractMarker> contractProvider) {
        // The cast means only an Application is accepted; any other Context throws
        // ClassCastException here.
        Application appCtx = (Application) context;

        // Built once per call, so whichever provider is chosen below wraps this same
        // SourceConfigImpl.
        final LocationSource.SourceConfig sourceConfig = new LocationSourceImpl.SourceConfigImpl(appCtx, config);

        // With a non-null configFactory, the result is whatever its create returns for this
        // config. With null, it is a provider that returns sourceConfig unchanged.
        Provider<LocationSource.SourceConfig> configProvider = configFactory != null
                ? configFactory.create(sourceConfig) : () -> passThrough(sourceConfig);

        // The ContractMarker provider goes into a new ProviderHolder. Config reaches the source
        // only inside sourceConfig.
        return new LocationSourceImpl(appCtx, executor, locationSource, searchSource, searchInfo,
                configProvider, new ProviderHolder(contractProvider));
    }

    static UpdateScheduler createUpdateScheduler(final LocationSource locationSource,
                                                 final Provider<LocationProvider> providerProvider,
                                                 final Provider<UpdateScheduler.UpdateListener> listenerProvider
    ) {
        return new UpdateSchedulerImpl(locationSource, providerProvider, listenerProvider);
    }

    static NetworkMonitor createSearchService(final Context context,
                                              final Placeholder.PlaceholderFactory placeholderFactory,
                                              final NetworkMonitor.Callback callback,
                                              final Provider<SearchListener> serviceProvider) {
        return new NetworkMonitor(context, placeholderFactory, callback, serviceProvider);
    }

    public static ClientConfig.Customizer createRequestHeaderSetter() {
        // A method reference, so every config it is applied to gets the same header name.
        return NetModule::setRequestTypeHeader;
    }

    static Component createSearchPlugin(final Context context) {
        return new ComponentImpl(context);
    }

    private static void setRequestTypeHeader(final ClientConfig clientConfig) {
        // Overwrites extraHeaderName with this fixed string on every config passed to the customizer.
        clientConfig.extraHeaderName = "X-Local-App-Request-Type";
    }

    static FontProvider createDeviceInfo(final Context context) {
        return new SystemFontProvider(context);
    }

    static HttpExecutor.RequestRejector createExecutorConfig() {
        return HttpExecutor.RequestRejector.ALLOW_ALL;
    }

    public final InterceptorProvider createInterceptorProvider(NetworkEventListener eventListener) {
        return () -> createInterceptors(eventListener);
    }

    private List<LevelledItem> createInterceptors(final NetworkEventListener callback) {
        final List<LevelledItem> interceptors = new ArrayList<>();

        // Entries are added in a fixed order: failure errors, retry errors, logging, then the
        // optional client interceptor, each tagged with its VisibilityLevel. When
        // NetworkConfig.client is set the list has four entries, and otherwise three.
        interceptors.add(new LevelledItem.LevelledItemImpl(new ErrorLoggingInterceptor.FailureErrorInterceptor(callback), VisibilityLevel.APP_WHAT_CLIENT_SEES));
        interceptors.add(new LevelledItem.LevelledItemImpl(new ErrorLoggingInterceptor.RetryErrorInterceptor(callback), VisibilityLevel.NET_WHAT_CLIENT_SEES));

        interceptors.add(new LevelledItem.LevelledItemImpl(new LoggingInterceptor(callback), VisibilityLevel.NET_WHAT_SERVER_SEES));

        // The shared NetworkConfig is read on each build, so a client interceptor set later
        // appears in every list built after that.
        okhttp3.Interceptor client = NetworkConfig.getInstance().client;
        if (client != null) {
            interceptors.add(new LevelledItem.LevelledItemImpl(client, VisibilityLevel.APP_CHANGING));
        }
        return interceptors;
    }

    private static String resolveCachedValue(final Lazy<UserAgentManager> userAgentManager) {
        final UserAgentManager manager = userAgentManager.get();

        String userAgent = manager.cachedUserAgent;

        // TextUtils.isEmpty covers both null and "", so only a non-empty cached value returns
        // early.
        if (!TextUtils.isEmpty(userAgent)) {
            return userAgent;
        }

        // Saving happens at most once per manager, and only while appInfo.isDebug is true. isSaved
        // then blocks any later write.
        if (!manager.isSaved && manager.appInfo.isDebug) {
            userAgent = manager.getBaseUserAgent();
            // Saves the base user agent and the ordinal of the value sourceProvider yields into
            // the default preferences for the manager's context.
            UserAgentManager.saveSettings(SearchPluginPreferences.getDefaultPreferences(manager.context),
                    userAgent, manager.sourceProvider.get().ordinal());
            manager.isSaved = true;
        }

        // Runs whether or not the save branch ran, so the saving path calls getBaseUserAgent
        // twice. userAgent and fullUserAgent are overwritten here, but this method never assigns
        // cachedUserAgent, so while it stays empty every call rebuilds.
        manager.userAgent = manager.getBaseUserAgent();
        manager.fullUserAgent = manager.buildUserAgent(manager.userAgent);

        return manager.fullUserAgent;
    }
}
