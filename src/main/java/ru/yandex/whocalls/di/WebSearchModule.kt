/*
 * Supplies the web-search layer's collaborators, mostly as default or do-nothing implementations.
 * Each provider binds its return type. Most providers build a new instance on every call. The
 * EventBus comes from its default instance, and the private Kotlin objects at the end are shared
 * singletons.
 */
package ru.yandex.whocalls.di

import android.app.Application
import com.yandex.android.webview.marker.ContractMarker
import com.yandex.android.event.EventCallback
import com.yandex.android.event.EventListener
import com.yandex.android.identifier.api.IdentifierLoader
import com.yandex.android.identifier.api.impl.IdentifierLoaderImpl
import com.yandex.android.metrics.MetricsBridge
import com.yandex.android.websearch.BatteryWatcher
import com.yandex.android.websearch.CaptchaHandler
import com.yandex.android.websearch.DefaultUserAgentProvider
import com.yandex.android.websearch.CookiePolicy
import com.yandex.android.websearch.Options
import com.yandex.android.websearch.SearchAppInfo
import com.yandex.android.websearch.SearchSettings
import com.yandex.android.websearch.UserAgentProvider
import com.yandex.android.websearch.UserAgentSourceType
import com.yandex.android.websearch.net.Config
import com.yandex.android.websearch.net.LocationProvider
import com.yandex.android.websearch.net.LocationSource.SourceConfig
import com.yandex.android.websearch.net.NetworkMonitor
import com.yandex.android.websearch.net.RetryPolicy
import com.yandex.android.websearch.net.TimeoutConfigProvider
import com.yandex.android.websearch.net.UpdateScheduler
import com.yandex.android.websearch.net.Placeholder
import javax.inject.Provider
import org.greenrobot.eventbus.EventBus
import ru.yandex.searchplugin.activity.ActivityListener
import ru.yandex.searchplugin.activity.ActivityReporter
import ru.yandex.searchplugin.scheduling.MainThreadScheduler
import ru.yandex.searchplugin.scheduling.PendingWorkSourceImpl
import ru.yandex.searchplugin.scheduling.Scheduler
import ru.yandex.searchplugin.util.ScreenClassifier
import ru.yandex.whocalls.cid.WhoCallsPromoStorage

object WebSearchModule {

    @JvmStatic
    fun provideEventBus(): EventBus {
        // Returns the process-wide default bus, so every consumer posts and subscribes on one
        // instance.
        return EventBus.getDefault()
    }

    @JvmStatic
    fun provideBatteryWatcher(
        application: Application
    ): BatteryWatcher {
        return BatteryWatcher(application)
    }

    @JvmStatic
    fun provideSearchClient(
        application: Application,
        userAgentProvider: UserAgentProvider,
    ): SearchAppInfo {
        // The tablet flag is evaluated once, from the application's screen at the time this
        // provider runs, and is passed along with the user-agent provider.
        return SearchAppInfo(ScreenClassifier.isTablet(application), userAgentProvider, "", "")
    }

    @JvmStatic
    fun provideSearchSettings(appPreferences: WhoCallsPromoStorage): SearchSettings {
        // The promo storage is passed to the settings as their backing store, with an empty list
        // as the second argument.
        return SearchSettings(appPreferences, emptyList())
    }

    @JvmStatic
    fun provideStatisticsSender(): Scheduler {
        // Builds a new MainThreadScheduler over a fresh PendingWorkSourceImpl on every call.
        return MainThreadScheduler(PendingWorkSourceImpl())
    }

    @JvmStatic
    fun provideCacheStorage(
        application: Application,
    ): IdentifierLoader {
        return IdentifierLoaderImpl(application)
    }

    @JvmStatic
    fun provideUserAgentProvider(): UserAgentProvider {
        return DefaultUserAgentProvider()
    }

    @JvmStatic
    fun provideHttpClientFactory(): TimeoutConfigProvider {
        return TimeoutConfigProvider.DefaultTimeoutConfigProvider()
    }

    @JvmStatic
    fun provideRequestLogger(): UpdateScheduler.UpdateListener {
        return UpdateScheduler.UpdateListener.NoOpUpdateListener()
    }

    @JvmStatic
    fun provideProviderSelector(): SourceConfig.SourceConfigFactory {
        // Returns the shared factory whose providers always yield null.
        return NullProviderFactory
    }

    @JvmStatic
    fun provideCookieManager(): Placeholder.PlaceholderFactory {
        return Placeholder.PlaceholderFactory.DefaultPlaceholderFactory()
    }

    @JvmStatic
    fun provideCookieFilter(): CookiePolicy {
        // Every cookie is accepted; no filtering step is applied.
        return CookiePolicy.ACCEPT_ALL
    }

    @JvmStatic
    fun provideNoOpLogger(): ContractMarker {
        // Returns a fresh anonymous object with no members on every call.
        return object : ContractMarker {}
    }

    @JvmStatic
    fun provideDefaultMode(): UserAgentSourceType {
        // The user-agent source is always SYSTEM; no setting changes it.
        return UserAgentSourceType.SYSTEM
    }

    @JvmStatic
    fun provideRetryPolicy(): RetryPolicy.Factory {
        return RetryPolicy.Factory.Default()
    }

    @JvmStatic
    fun provideNoOpStateMonitor(): NetworkMonitor.Callback {
        return NoOpStateMonitor
    }

    @JvmStatic
    fun provideNoOpTracker(): MetricsBridge.Tracker {
        return NoOpTracker
    }

    @JvmStatic
    fun provideTimeSource(): EventCallback {
        return EventListener()
    }

    @JvmStatic
    fun provideBackoffPolicy(): Options {
        return Options.OptionsHolder()
    }

    @JvmStatic
    fun provideCaptchaHandler(): CaptchaHandler {
        return CaptchaHandler.Default()
    }

    @JvmStatic
    fun provideLocationResolver(): LocationProvider {
        // The default provider is used in place of a real location resolver.
        return LocationProvider.DEFAULT
    }

    @JvmStatic
    fun provideNetworkMonitor(): Config {
        return Config.DefaultConfig()
    }

    @JvmStatic
    fun provideSearchPluginConfig(): ActivityListener {
        return ActivityReporter()
    }

    /**
     * Ignores the SourceConfig it is given and always returns the same NullProvider. As a result,
     * anything built through this factory gets null instead of a config.
     */
    private object NullProviderFactory : SourceConfig.SourceConfigFactory {
        override fun create(property: SourceConfig): Provider<SourceConfig> {
            return NullProvider
        }

        private object NullProvider : Provider<SourceConfig> {
            /**
             * The nullable return type makes null explicit, so callers of get must handle it.
             */
            override fun get(): SourceConfig? {
                return null
            }
        }
    }

    /**
     * No members are overridden, so every member of NetworkMonitor.Callback must already have a
     * default body. This object simply keeps those defaults.
     */
    private object NoOpStateMonitor : NetworkMonitor.Callback

    /**
     * Like NoOpStateMonitor, this object relies entirely on the interface's default member bodies
     * and is one shared instance.
     */
    private object NoOpTracker : MetricsBridge.Tracker
}
