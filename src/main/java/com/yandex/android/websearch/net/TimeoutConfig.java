/*
 * Per-network-type timeouts in seconds, read under the JSON key "timeouts"; the default holds a
 * single entry giving MOBILE_2G 15 seconds.
 */
package com.yandex.android.websearch.net;

import com.yandex.android.websearch.util.NetworkType;

import java.util.Collections;
import java.util.Map;

public final class TimeoutConfig {
    @com.squareup.moshi.Json(name = "timeouts")
    Map<NetworkType, Long> timeouts = Collections.singletonMap(NetworkType.MOBILE_2G, 15L);

    TimeoutConfig() {}
}
