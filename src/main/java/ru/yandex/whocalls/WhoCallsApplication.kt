/*
 * Sets up the app only in its main process. It builds the start component, configures and starts
 * the metrics SDK, wires session and event logging, then builds the web search component on top of
 * the start component and publishes it through ServiceRegistry. The order matters: the web search
 * component needs applicationStartComponent, and AppComponentsProvider reads both lateinit fields,
 * so both are set before the provider is registered.
 */
package ru.yandex.whocalls

import android.app.Application
import android.content.Context
import android.os.Build
import com.yandex.android.logging.LoggingSwitchHolder
import com.yandex.android.metrics.EventLogger
import com.yandex.android.metrics.MetricsHolder
import com.yandex.android.metrics.MetricsListener
import com.yandex.android.metrics.SessionLogger
import com.yandex.android.metrics.SessionObserver
import com.yandex.android.websearch.ContextHolder
import com.yandex.android.websearch.SearchModule
import com.yandex.android.websearch.net.NetModule
import com.yandex.android.websearch.net.logging.LoggingModule
import com.yandex.android.websearch.net.logging.TrafficSink
import com.yandex.browser.metrica.config.MetricaConfig
import com.yandex.browser.utils.ProcessUtils
import com.yandex.metrica.YandexMetrica
import com.yandex.metrica.YandexMetricaInternal
import com.yandex.metrica.YandexMetricaInternalConfig
import dagger.internal.DoubleCheck
import java.util.Collections
import java.util.concurrent.TimeUnit
import javax.inject.Provider
import ru.yandex.searchplugin.services.ServiceLocator
import ru.yandex.searchplugin.services.ServiceRegistry
import ru.yandex.searchplugin.scheduling.Scheduler
import ru.yandex.searchplugin.whocalls.offline.WhoCallsOfflineService
import ru.yandex.whocalls.deeplink.DeepLinkHandler
import ru.yandex.whocalls.di.AppComponentImpl
import ru.yandex.whocalls.di.WebSearchComponent
import ru.yandex.whocalls.di.WhoCallsAppComponent
import ru.yandex.whocalls.di.WhoCallsComponent

class WhoCallsApplication : Application() {

    lateinit var applicationComponent: WhoCallsComponent
    internal lateinit var applicationStartComponent: WhoCallsAppComponent
    private lateinit var moduleComponentProvider: ServiceLocator

    override fun onCreate() {
        super.onCreate()
        val context: Context = this
        val packageName = packageName
        var currentProcessName: String? = null
        // Application.getProcessName exists from API 28. On older devices, or when it returns
        // null, the name comes from ProcessUtils, first through the context and then from the
        // process command line.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            currentProcessName = Application.getProcessName()
        }
        if (currentProcessName == null) {
            currentProcessName = ProcessUtils.getCurrentProcessName(context)
        }
        if (currentProcessName == null) {
            currentProcessName = ProcessUtils.readCmdline()
        }

        // not the main process
        if (packageName != currentProcessName) {
            // Returning here leaves every lateinit field unset, so touching one in a secondary
            // process throws UninitializedPropertyAccessException.
            return
        }

        applicationStartComponent = AppComponentImpl.builder()
                .withApplication(this)
                .build()
        val start = applicationStartComponent
        val metricaComponent = start.browserComponent
        // The config is built from the client id, the version name and the global logging switch,
        // and it supplies every setting passed to the builder below.
        val metricaConfig = MetricaConfig(WhoCallsInfo.getClientId(), WhoCallsInfo.getVersionName(), LoggingSwitchHolder.instance.isEnabled())
        val applicationHolder = metricaComponent.applicationHolder
        val builder: YandexMetricaInternalConfig.Builder = metricaConfig.configBuilderFactory.metricaConfigBuilder(metricaConfig.apiKey)
                .withStatisticsSending(metricaConfig.statisticsEnabled)
                .withCrashReporting(metricaConfig.crashReportingEnabled)
                .withNativeCrashReporting(metricaConfig.crashReportingEnabled)
                .withSessionTimeout(metricaConfig.sessionTimeout)
                .withAppVersion(metricaConfig.appId)
                .withLocationTracking(metricaConfig.locationTrackingEnabled)
        // Each optional value is applied only when it is present, so a missing device type, clids,
        // custom host or preload info leaves the builder untouched.
        if (metricaConfig.deviceType != null) {
            builder.withDeviceType(metricaConfig.deviceType)
        }
        if (metricaConfig.clids != null) {
            builder.withClids(metricaConfig.clids, metricaConfig.clidsFromClient)
        }
        if (metricaConfig.customHost != null) {
            builder.withCustomHosts(Collections.singletonList(metricaConfig.customHost))
        }
        if (metricaConfig.preloadInfo != null) {
            builder.withPreloadInfo(metricaConfig.preloadInfo)
        }
        if (metricaConfig.logsEnabled) {
            builder.withLogs()
        }
        YandexMetricaInternal.initialize(applicationHolder.application, builder.build())
        // Activity auto-tracking is turned on for the same application once initialization has
        // run.
        YandexMetrica.enableActivityAutoTracking(applicationHolder.application)

        val executorService = start.executorService
        // DoubleCheck makes the provider create the SessionLogger lazily, once, and return that
        // instance afterwards, so the MetricsHolder lambda and the EventLogger share one logger.
        val sessionLogger = DoubleCheck.provider(Provider {
            SessionLogger(context, executorService, Provider { SessionObserver.NONE })
        })
        val metricsListener: MetricsListener = EventLogger(sessionLogger)
        MetricsHolder.set({ sessionLogger.get() }, metricsListener)
        val metrics = MetricsHolder.getMetrics()
        // Metrics are always enabled, intents seen by metrics go to DeepLinkHandler, and flush
        // runs once this setup is done.
        metrics.setEnabledProvider { true }
        metrics.setIntentHandler(DeepLinkHandler())
        metrics.flush()

        val traffic: TrafficSink = TrafficSink.ContextTrafficSink(context)
        val networkLoggingModule = LoggingModule("network-logging-whocalls", traffic)

        // The SearchModule lambda reads cidComponent from the start component, and network
        // callbacks are no-ops.
        val webSearchComponentBuilder = WebSearchComponent.builder()
        applicationComponent = webSearchComponentBuilder
                .withAppComponent(applicationStartComponent)
                .withSearchConfig(ContextHolder(this))
                .withNetLogging(networkLoggingModule)
                .withWebSearchModule(SearchModule { applicationStartComponent.cidComponent })
                .withNetConfig(NetModule(NetModule.Callbacks.NoOpCallbacks()))
                .build()
        applicationComponent.sessionController.initializeIfNeeded()
        moduleComponentProvider = AppComponentsProvider(this)
        // The static registry is set only after applicationComponent is assigned, because
        // AppComponentsProvider returns that field on every call.
        ServiceRegistry.sServices = moduleComponentProvider

        // appComponent is the ActivityLifecycleListener, which reports resumes and pauses.
        registerActivityLifecycleCallbacks(applicationComponent.appComponent)
        val scheduler = applicationComponent.pluginConfig
        // Offline service setup is put off by five seconds on the pluginConfig scheduler, with
        // Scheduler.DEFAULT_TIMEOUT as the last argument.
        scheduler.postDelayed({ WhoCallsOfflineService.initialize(context) }, TimeUnit.SECONDS.toMillis(5L), Scheduler.DEFAULT_TIMEOUT)
    }
}
