/*
 * getReporter caches one LoggingReporter per API key in a static map under the class lock, so
 * every call with the same key returns the same instance; the context argument is not used.
 */
package com.yandex.metrica;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the metrics SDK's internal entry: logs the configuration it is started with and
 * hands out one logging reporter per API key. Nothing leaves the device.
 */
public final class YandexMetricaInternal {
    private static final Map<String, IReporterInternal> reporters = new HashMap<>();

    public static void initialize(Context context, YandexMetricaInternalConfig config) {
        Log.i(YandexMetrica.TAG, "initialize " + context.getPackageName() + ": " + config);
    }

    public static synchronized IReporterInternal getReporter(Context context, String apiKey) {
        IReporterInternal reporter = reporters.get(apiKey);
        if (reporter == null) {
            reporter = new LoggingReporter(apiKey);
            reporters.put(apiKey, reporter);
        }
        return reporter;
    }

    private static final class LoggingReporter implements IReporterInternal {
        private final String apiKey;

        LoggingReporter(String apiKey) {
            this.apiKey = apiKey;
        }

        @Override
        public void reportError(String message, Throwable error) {
            Log.e(YandexMetrica.TAG, apiKey + " error: " + message, error);
        }

        @Override
        public void reportError(String message, String details, Throwable error) {
            Log.e(YandexMetrica.TAG, apiKey + " error: " + message + " " + details, error);
        }

        @Override
        public void putAppEnvironmentValue(String key, String value) {
            Log.i(YandexMetrica.TAG, apiKey + " environment: " + key + "=" + value);
        }
    }
}
