/*
 * Holds what a LocationSource works with: the system LocationManager looked up from the
 * Application, an unresolved HttpExecutor provider, the search listener holder and source, a
 * Marker, a SourceConfig provider and a ProviderHolder. The constructor only stores these and
 * looks up the service. SourceConfigImpl, built by NetModule.createLocationSource, pairs a
 * PermissionsConfig over the Application and Config with a TelephonyHelper that holds the
 * TelephonyManager.
 */
package com.yandex.android.websearch.net;

import android.app.Application;
import android.content.Context;
import android.location.LocationManager;
import android.telephony.TelephonyManager;

import com.yandex.android.websearch.SearchListenerHolder;
import com.yandex.android.websearch.SearchSource;

import javax.inject.Provider;

final class LocationSourceImpl implements LocationSource {

    private final LocationManager locationManager;
    private final Provider<HttpExecutor> executor;
    private final SearchListenerHolder locationSource;
    private final SearchSource searchSource;
    private final Marker searchInfo;
    /**
     * Comes either from the caller's SourceConfigFactory or from a fallback that returns the
     * SourceConfigImpl as is.
     */
    private final Provider<SourceConfig> configProvider;
    private final Context context;
    private final ProviderHolder permissions;

    LocationSourceImpl(final Application context,
                       final Provider<HttpExecutor> executor,
                       final SearchListenerHolder locationSource,
                       final SearchSource searchSource,
                       final Marker searchInfo,
                       final Provider<SourceConfig> configProvider,
                       final ProviderHolder permissions) {
        this.context = context;
        // The service is looked up once, when the source is built, not at each use.
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        this.executor = executor;
        this.locationSource = locationSource;

        this.searchSource = searchSource;
        this.searchInfo = searchInfo;
        this.configProvider = configProvider;
        this.permissions = permissions;
    }

    static final class PermissionsConfig {

        private final Context context;
        private final Config config;

        PermissionsConfig(final Context context,
                          final Config config) {
            this.context = context;
            this.config = config;
        }
    }

    static final class TelephonyHelper {

        private final Context context;
        private final TelephonyManager telephonyManager;

        TelephonyHelper(final Context context) {
            // The TelephonyManager is likewise looked up once, when the helper is built.
            this.telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            this.context = context;
        }
    }

    static final class SourceConfigImpl implements SourceConfig {

        private final PermissionsConfig permissions;
        private final TelephonyHelper telephony;

        SourceConfigImpl(final Application context,
                         final Config config) {
            // Both helpers get the same Application, so they share one context for their whole
            // life.
            this.permissions = new PermissionsConfig(context, config);
            this.telephony = new TelephonyHelper(context);
        }
    }
}
