/*
 * Carries the settings for building a Metrica SDK configuration. Final values are fixed at
 * construction, public mutable fields are filled in by callers afterwards, and a factory supplies
 * the config builder for an API key.
 */
package com.yandex.browser.metrica.config;

import com.yandex.metrica.PreloadInfo;
import com.yandex.metrica.YandexMetricaInternalConfig;

import java.util.Map;

public final class MetricaConfig {
    public final String apiKey;
    public final int sessionTimeout;
    public final boolean crashReportingEnabled;
    public final boolean statisticsEnabled;
    public final boolean locationTrackingEnabled;
    public final String appId;
    public final boolean debuggable;
    public final boolean trackingEnabled;

    public String deviceId;
    public PreloadInfo preloadInfo;
    public String appVersionName;
    public boolean logsEnabled;
    public Map<String, String> customParams;
    /** Optional settings: each is applied to the Metrica config only when set. */
    public String deviceType;
    public Map<String, String> clids;
    public boolean clidsFromClient;
    public String customHost;

    /**
     * Defaults to YandexMetricaInternalConfig.newBuilder; assign another ConfigBuilderFactory to
     * change which builder is returned for an API key.
     */
    public ConfigBuilderFactory configBuilderFactory = YandexMetricaInternalConfig::newBuilder;

    public interface ConfigBuilderFactory {
        YandexMetricaInternalConfig.Builder metricaConfigBuilder(String apiKey);
    }

    /**
     * The mutable fields keep Java defaults until set: null for the strings, maps and preloadInfo,
     * and false for logsEnabled and clidsFromClient.
     */
    public MetricaConfig(String apiKey, String appId, boolean debuggable) {
        this.trackingEnabled = false;

        this.apiKey = apiKey;
        this.sessionTimeout = 10;
        this.crashReportingEnabled = true;
        this.statisticsEnabled = true;
        this.locationTrackingEnabled = false;

        this.appId = appId;
        this.debuggable = debuggable;
    }

}
