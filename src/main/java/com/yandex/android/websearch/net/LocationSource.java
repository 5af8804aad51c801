/*
 * Groups nested location types. SourceConfigFactory turns one SourceConfig into a Provider of
 * SourceConfig, which createLocationSource then uses.
 */
package com.yandex.android.websearch.net;

import javax.inject.Provider;

public interface LocationSource {

    interface LocationObserver {
    }

    interface LocationCallback {
    }

    interface SourceConfig {

        interface SourceConfigFactory {

            Provider<SourceConfig> create(final SourceConfig sourceConfig);
        }
    }
}
