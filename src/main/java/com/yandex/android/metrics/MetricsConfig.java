/*
 * Setters for where intents are routed and for a supplier of the enabled flag.
 */
package com.yandex.android.metrics;

import javax.inject.Provider;

public interface MetricsConfig {
    void setIntentHandler(IntentHandler intentHandler);

    void setEnabledProvider(Provider<Boolean> enabledProvider);
}
