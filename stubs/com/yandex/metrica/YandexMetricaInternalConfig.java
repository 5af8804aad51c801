/*
 * Each with-call stores a named entry in the builder's insertion-ordered map, and repeating a
 * setting replaces its value in place. build copies the map into an unmodifiable one, so later
 * builder calls leave configs already built unchanged.
 */
package com.yandex.metrica;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the metrics SDK's configuration: a builder keyed by the API key that records each
 * setting it is given, by name, in the config it builds.
 */
public final class YandexMetricaInternalConfig {
    public final String apiKey;
    public final Map<String, Object> settings;

    YandexMetricaInternalConfig(String apiKey, Map<String, Object> settings) {
        this.apiKey = apiKey;
        this.settings = Collections.unmodifiableMap(new LinkedHashMap<>(settings));
    }

    public static Builder newBuilder(String apiKey) {
        return new Builder(apiKey);
    }

    @Override
    public String toString() {
        return apiKey + " " + settings;
    }

    public static final class Builder {
        public final String apiKey;
        private final Map<String, Object> settings = new LinkedHashMap<>();

        Builder(String apiKey) {
            this.apiKey = apiKey;
        }

        private Builder with(String name, Object value) {
            settings.put(name, value);
            return this;
        }

        public Builder withStatisticsSending(boolean enabled) {
            return with("statisticsSending", enabled);
        }

        public Builder withCrashReporting(boolean enabled) {
            return with("crashReporting", enabled);
        }

        public Builder withNativeCrashReporting(boolean enabled) {
            return with("nativeCrashReporting", enabled);
        }

        public Builder withSessionTimeout(int seconds) {
            return with("sessionTimeout", seconds);
        }

        public Builder withAppVersion(String version) {
            return with("appVersion", version);
        }

        public Builder withLocationTracking(boolean enabled) {
            return with("locationTracking", enabled);
        }

        public Builder withDeviceType(String deviceType) {
            return with("deviceType", deviceType);
        }

        public Builder withClids(Map<String, String> clids, boolean fromClient) {
            return with("clids", clids).with("clidsFromClient", fromClient);
        }

        public Builder withCustomHosts(List<String> hosts) {
            return with("customHosts", hosts);
        }

        public Builder withPreloadInfo(PreloadInfo preloadInfo) {
            return with("preloadInfo", preloadInfo);
        }

        public Builder withLogs() {
            return with("logs", true);
        }

        public YandexMetricaInternalConfig build() {
            return new YandexMetricaInternalConfig(apiKey, settings);
        }
    }
}
