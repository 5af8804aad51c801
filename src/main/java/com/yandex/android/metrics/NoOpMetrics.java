/*
 * Implements both Metrics and MetricsListener with empty bodies, so a single instance can fill
 * both halves of the holder's pair. Every call returns at once, reads none of its arguments and
 * keeps no state, so any number of threads can share it.
 */
package com.yandex.android.metrics;

import android.content.Intent;

import com.yandex.android.startup.LaunchType;

import java.util.Map;

import javax.inject.Provider;

import ru.yandex.scarab.model.MobileSessionId;

public final class NoOpMetrics implements Metrics, MetricsListener {
    @Override
    public void reportState(RequestRecord requestRecord) {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void reportValue(String key, String value) {
    }

    @Override
    public void reportValues(String key, String subKey, String value) {
    }

    @Override
    public void reportMap(String key, Map<String, String> map) {
    }

    @Override
    public void reportEvent(SettingKey key, boolean value) {
    }

    @Override
    public void reportTag(String key, String value) {
    }

    @Override
    public void onIntent(Intent intent) {
    }

    @Override
    public void reportRequest(MobileSessionId sessionId,
                              String requestText,
                              String requestSource) {
    }

    @Override
    public void reportRequestDetails(MobileSessionId sessionId, String requestText,
                                     String requestDetails, LaunchType launchType) {
    }

    /**
     * The provider is dropped, so the enabled flag is never read here.
     */
    @Override
    public void setEnabledProvider(Provider<Boolean> enabledProvider) {
    }

    /**
     * The handler is dropped, so intents passed to onIntent reach nothing.
     */
    @Override
    public void setIntentHandler(IntentHandler intentHandler) {
    }

    /**
     * With nothing recorded there is nothing to flush.
     */
    @Override
    public void flush() {}
}
