/*
 * Callbacks for reporting lifecycle steps, key and value data, setting changes, intents, and
 * search requests tied to a session id.
 */
package com.yandex.android.metrics;

import android.content.Intent;

import com.yandex.android.startup.LaunchType;

import java.util.Map;

import ru.yandex.scarab.model.MobileSessionId;

public interface MetricsListener {

    void reportState(RequestRecord requestRecord);

    void onStart();

    void onResume();

    void onPause();

    void reportValue(String key, String value);

    void reportValues(String key, String subKey, String value);

    void reportMap(String key, Map<String, String> map);

    void reportEvent(SettingKey key, boolean value);

    void reportTag(String key, String value);

    void onIntent(Intent intent);

    void reportRequest(final MobileSessionId sessionId, final String requestText, final String requestSource);

    /**
     * Like reportRequest, but also carries the request details and the launch type.
     */
    void reportRequestDetails(MobileSessionId sessionId, String requestText, String requestDetails, LaunchType launchType);

}
