/*
 * Builds and starts the calls library and wraps its static API for the rest of the feature.
 * initialize() assembles a WhoCallsConfig from the constructor's dependencies and the host stored
 * in preferences, checks that the required parts are present, starts the library and then enables
 * or disables a manifest component to match search availability. The static helpers first check
 * WhoCalls.isInitialized() and do nothing, or return false or null, before initialization. Network
 * responses from the library come back through logTraffic and are forwarded as traffic records to
 * the host's logger.
 */
package ru.yandex.searchplugin.whocalls;

import android.content.ComponentName;
import android.content.Context;

import androidx.annotation.Nullable;

import com.yandex.android.reporter2.MetricaReporter;
import com.yandex.android.listeners.ContextualIdListener;
import com.yandex.android.reporter.EventReporter;
import com.yandex.android.websearch.net.logging.NetworkEventListener;

import java.util.concurrent.ExecutorService;

import javax.inject.Provider;

import ru.yandex.aon.library.common.utils.PermissionUtils;
import ru.yandex.aon.library.search.HostAppInfo;
import ru.yandex.aon.library.search.SearchStorage;
import ru.yandex.aon.library.search.WhoCalls;
import ru.yandex.aon.library.search.WhoCallsConfig;
import ru.yandex.aon.library.search.data.network.interceptor.RequestInfo;
import ru.yandex.searchplugin.util.ComponentToggler;

public final class WhoCallsManager {

    /**
     * Public so WhoCallsEventHandler can run its permission checks against the same context.
     */
    public final Context context;

    private final ExecutorService executor;
    private final WhoCallsSettings settings;
    private final NetworkEventListener trafficLogger;
    private final WhoCallsPreferences preferences;
    private final Provider<Boolean> enabledProvider;
    private final ContextualIdListener metricaConfig;

    public WhoCallsManager(Context context, ExecutorService executor, WhoCallsSettings settings, NetworkEventListener
            trafficLogger, WhoCallsPreferences preferences, Provider<Boolean> enabledProvider,
                           ContextualIdListener metricaConfig) {
        this.context = context;
        this.executor = executor;
        this.settings = settings;
        this.trafficLogger = trafficLogger;
        this.preferences = preferences;
        this.enabledProvider = enabledProvider;
        this.metricaConfig = metricaConfig;
    }

    /**
     * Supplied to the config as the library's traffic logger; each request's timings and sizes are
     * adapted by WhoCallsTrafficRecord.
     */
    private void logTraffic(RequestInfo requestInfo) {
        WhoCallsTrafficRecord record = new WhoCallsTrafficRecord(requestInfo);
        trafficLogger.onResponse(record);
    }

    public static void setShowUnknownCalls(boolean enabled) {
        if (WhoCalls.isInitialized()) {
            WhoCalls.setShowUnknownCalls(enabled);
        }
    }

    public static boolean isSearchAvailable() {
        return WhoCalls.isInitialized() && WhoCalls.isOverlayEnabled();
    }

    private void updateComponentState(boolean isSearchAvailable) {
        // The component named here is enabled only while search is available, tying its manifest
        // state to the library's state.
        ComponentName component = new ComponentName(context, "ru.yandex.searchplugin.whocalls.calls.WhoCallsEnabled");
        ComponentToggler.setEnabled(context, component, isSearchAvailable);
    }

    public static boolean isOfflineEnabled() {
        return WhoCalls.isInitialized() && WhoCalls.isOfflineEnabled();
    }

    public static void clearOAuthToken() {
        if (WhoCalls.isInitialized()) {
            WhoCalls.clearOAuthToken();
        }
    }

    @Nullable
    public static SearchStorage getSearchSession() {
        SearchStorage searchSession = null;
        if (WhoCalls.isInitialized()) {
            searchSession = WhoCalls.getSubcomponent().getFeatureComponent().build().getFeature();
        }
        return searchSession;
    }

    static void resetCityId() {
        if (WhoCalls.isInitialized()) {
            WhoCalls.resetCityId();
        }
    }

    private EventReporter createMetricaConfig() {
        // Passed as a method reference, so each call of the tracker provider constructs a new
        // reporter.
        return new MetricaReporter(context, "YOUR_APPMETRICA_API_KEY", "YOUR_OTHER_APPMETRICA_API_KEY");
    }

    public final void initialize() {
        enabledProvider.get().booleanValue();
        WhoCallsConfig.Builder builder = WhoCallsConfig.builder();
        builder.context = context;
        builder.appAnalyticsTrackerProvider = this::createMetricaConfig;
        builder.executorService = executor;
        builder.whoCallsDelegate = new WhoCallsDelegate(context, metricaConfig, settings);
        // Reads the host that WhoCallsEventHandler stores just before calling initialize; if none
        // is stored, the default host string is used.
        builder.cidHost = preferences.preferences.getString("whocalls_host", "https://cid.example/");
        builder.trafficLogger = this::logTraffic;
        builder.warmUpDependencies = Boolean.FALSE;
        builder.hostAppInfo = new HostAppInfo();
        // Collect the names of required properties that were not set
        String missing = "";
        if (builder.context == null) {
            missing = missing + " context";
        }
        if (builder.appAnalyticsTrackerProvider == null) {
            missing = missing + " appAnalyticsTrackerProvider";
        }
        if (builder.executorService == null) {
            missing = missing + " executorService";
        }
        if (builder.whoCallsDelegate == null) {
            missing = missing + " whoCallsDelegate";
        }
        if (builder.trafficLogger == null) {
            missing = missing + " trafficLogger";
        }
        // warmUpDependencies is optional: null falls back to false instead of counting as missing.
        if (builder.warmUpDependencies == null) {
            builder.warmUpDependencies = Boolean.FALSE;
        }
        if (builder.hostAppInfo == null) {
            missing = missing + " hostAppInfo";
        }
        // Example: with executorService and hostAppInfo null, the message is "Missing required
        // properties: executorService hostAppInfo", each name carrying its own leading space.
        if (!missing.isEmpty()) {
            throw new IllegalStateException("Missing required properties:" + missing);
        }
        WhoCalls.initialize(new WhoCallsConfig(builder.context, builder.appAnalyticsTrackerProvider,
                builder.executorService, builder.whoCallsDelegate, builder.trafficLogger,
                builder.warmUpDependencies.booleanValue(), builder.cidHost, builder.hostAppInfo));
        // isSearchAvailable checks isInitialized, so calling it before WhoCalls.initialize would
        // always yield false.
        updateComponentState(isSearchAvailable());
    }

    public final void setEnabled(boolean enabled) {
        // Acts only on a real change: e.g. enabled=true while search is already available does
        // nothing, and nothing happens before initialization.
        if (WhoCalls.isInitialized() && isSearchAvailable() != enabled) {
            WhoCalls.setEnabled(enabled);
            // Keeps the manifest component in step with the new state.
            updateComponentState(enabled);
        }
    }

    public final boolean isEnabledByConditions() {
        // Requires phone and contacts permissions plus overlay permission; it does not consult the
        // library's own enabled state.
        return PermissionUtils.hasPhonePermissions(context) && PermissionUtils.hasContactsPermissions(context)
                && WhoCalls.canDrawOverlays(context);
    }

    public final boolean markAsDefaultAssistant() {
        // Persists the flag asynchronously through apply(); the method returns true regardless of
        // the write.
        preferences.preferences.edit().putBoolean("whocalls_was_default_assistant", true).apply();
        return true;
    }
}
