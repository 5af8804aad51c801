package com.yandex.android.reporter2;

import android.content.Context;
import android.util.Log;

import com.yandex.android.reporter.EventReporter;

import java.util.Map;

/**
 * Stand-in for the metrics SDK's event reporter: logs each event (tag "MetricaReporter") under the
 * two API keys it is built with. Nothing leaves the device.
 */
public final class MetricaReporter implements EventReporter {
    private static final String TAG = "MetricaReporter";

    private final String apiKey;
    private final String secondApiKey;

    public MetricaReporter(Context context, String apiKey, String secondApiKey) {
        this.apiKey = apiKey;
        this.secondApiKey = secondApiKey;
    }

    @Override
    public void report(String key, Map<String, ?> jsonValues) {
        Log.i(TAG, apiKey + "," + secondApiKey + " " + key + " " + jsonValues);
    }
}
