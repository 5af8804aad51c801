/*
 * Wires the caller-identification feature: preferences, a permission reporter, the manager, the
 * event handler and an offline update chain. The offline chain carries the whocalls_offline
 * qualifier. WhoCallsOfflineUpdater is built from the manager, preferences, reporter, handler,
 * settings and state controller. The qualified OfflineUpdateManager and DefaultFreeSpaceProvider
 * both take that qualified environment. Every provider creates a new object on each call;
 * TrueProvider is the shared exception.
 */
package ru.yandex.whocalls.di

import android.app.Application
import com.yandex.android.metrics.MetricsHolder
import com.yandex.android.listeners.ContextualIdListener
import com.yandex.android.websearch.net.logging.NetworkEventListener
import java.util.concurrent.ExecutorService
import javax.inject.Named
import javax.inject.Provider
import org.greenrobot.eventbus.EventBus
import ru.yandex.searchplugin.offline.DefaultFreeSpaceProvider
import ru.yandex.searchplugin.offline.FreeSpaceProvider
import ru.yandex.searchplugin.offline.OfflineEnvironment
import ru.yandex.searchplugin.download.OfflineUpdateManager
import ru.yandex.searchplugin.whocalls.WhoCallsEventHandler
import ru.yandex.searchplugin.whocalls.WhoCallsHostProvider
import ru.yandex.searchplugin.whocalls.WhoCallsManager
import ru.yandex.searchplugin.whocalls.WhoCallsMarker
import ru.yandex.searchplugin.whocalls.WhoCallsPreferences
import ru.yandex.searchplugin.whocalls.WhoCallsSettings
import ru.yandex.searchplugin.whocalls.WhoCallsStateController
import ru.yandex.searchplugin.whocalls.analytics.PermissionReporter
import ru.yandex.searchplugin.whocalls.offline.WhoCallsOfflineUpdater

object WhoCallsModule {

    @Named("whocalls_offline")
    @JvmStatic
    fun provideOfflineWrapper(@Named("whocalls_offline") offlineDelegate: OfflineEnvironment): OfflineUpdateManager {
        return OfflineUpdateManager(offlineDelegate)
    }

    @Named("whocalls_offline")
    @JvmStatic
    fun provideOfflineDelegate(
        application: Application,
        whoCallsConfig: WhoCallsStateController,
        whoCallsManager: WhoCallsManager,
        whoCallsPreferences: WhoCallsPreferences,
        whoCallsLogHelper: PermissionReporter,
        whoCallsUiManager: WhoCallsEventHandler,
        whoCallsDelegate: WhoCallsSettings,
    ): OfflineEnvironment {
        // Arguments are positional and their order differs from the parameter list: settings go
        // second and the state controller last. Swapping any two would hand the updater the wrong
        // collaborators.
        return WhoCallsOfflineUpdater(
            application,
            whoCallsDelegate,
            whoCallsManager,
            whoCallsPreferences,
            whoCallsLogHelper,
            whoCallsUiManager,
            whoCallsConfig)
    }

    @Named("whocalls_offline")
    @JvmStatic
    fun provideOfflineEventDelegate(application: Application, @Named("whocalls_offline") offlineDelegate: OfflineEnvironment): FreeSpaceProvider {
        // Receives the same qualified environment as the update manager, alongside the
        // application.
        return DefaultFreeSpaceProvider(application, offlineDelegate)
    }

    @JvmStatic
    fun provideLogHelper(): PermissionReporter {
        // Reads the metrics listener once, when this provider runs, and keeps it inside the
        // reporter.
        return PermissionReporter(MetricsHolder.getListener())
    }

    @JvmStatic
    fun provideWhoCallsManager(
        application: Application,
        executorService: ExecutorService,
        whoCallsDelegate: WhoCallsSettings,
        trafficChartRegistry: NetworkEventListener,
        whoCallsPreferences: WhoCallsPreferences
    ): WhoCallsManager {
        // The last two arguments are fixed rather than injected: a Boolean provider that always
        // answers true and ContextualIdListener.NoOpIdListener.
        return WhoCallsManager(application, executorService,
            whoCallsDelegate, trafficChartRegistry, whoCallsPreferences,
            TrueProvider,
            ContextualIdListener.NoOpIdListener)
    }

    @JvmStatic
    fun provideWhoCallsPreferences(application: Application): WhoCallsPreferences {
        return WhoCallsPreferences(application)
    }

    @JvmStatic
    fun provideWhoCallsUiManager(
        eventBus: EventBus,
        whoCallsConfig: WhoCallsStateController,
        whoCallsStartupConfigProvider: Provider<WhoCallsHostProvider>,
        whoCallsUserConfigProviderProvider: Provider<Any>,
        executorService: ExecutorService,
        whoCallsManager: WhoCallsManager,
        whoCallsPreferences: WhoCallsPreferences,
        whoCallsDelegate: WhoCallsSettings
    ): WhoCallsEventHandler {
        // Preferences are passed before the manager here, the reverse of the parameter list. The
        // constructor takes them by position, so this order must be kept.
        return WhoCallsEventHandler(eventBus, whoCallsConfig, whoCallsStartupConfigProvider,
            whoCallsUserConfigProviderProvider, executorService, whoCallsPreferences, whoCallsManager, whoCallsDelegate)
    }

    @JvmStatic
    fun provideEmptyWhoCallsDelegate(): WhoCallsMarker {
        // Returns a new memberless marker object on every call.
        return object : WhoCallsMarker {}
    }

    /**
     * Being a Kotlin object, one instance serves every WhoCallsManager built here, and its get
     * never returns false.
     */
    private object TrueProvider : Provider<Boolean> {
        override fun get(): Boolean {
            return true
        }
    }
}
