/*
 * Reads optional cell and wifi refresh settings from the JSON object stored under a caller-given
 * key and turns them into a NetworkScanConfig. Any field missing inside a section takes its value
 * from a StartupProto.RefreshConfig that the static block creates once.
 */
package com.yandex.metrica.impl.core;

import org.json.JSONObject;

public class LocationConfigParser
{
    private static final StartupProto.RefreshConfig defaults;
    
    public LocationConfigParser() {
        super();
    }
    
    /**
     * A missing or non-numeric field takes the RefreshConfig default. Example:
     * {"refresh_event_count":5} gives a count of 5 and the default period in seconds.
     */
    private NetworkScanConfig.Refresh parseRefresh(final JSONObject jsonObject) {
        return new NetworkScanConfig.Refresh(jsonObject.optInt("refresh_event_count", LocationConfigParser.defaults.refreshEventCount), jsonObject.optLong("refresh_period_seconds", LocationConfigParser.defaults.refreshPeriodSeconds));
    }
    
    /**
     * Returns null when the key is absent. When the key is present, a missing cell or wifi section
     * gives a null Refresh for that part only, so {} produces a config whose two parts are both
     * null.
     */
    public NetworkScanConfig parse(final JsonUtils.SafeJsonObject json, final String key) {
        final JSONObject optJSONObject = json.optJSONObject(key);
        NetworkScanConfig config;
        if (optJSONObject != null) {
            final JSONObject optJSONObject2 = optJSONObject.optJSONObject("cell");
            NetworkScanConfig.Refresh cellConfig;
            if (optJSONObject2 != null) {
                cellConfig = this.parseRefresh(optJSONObject2);
            }
            else {
                cellConfig = null;
            }
            NetworkScanConfig.Refresh wifiConfig = null;
            final JSONObject optJSONObject3 = optJSONObject.optJSONObject("wifi");
            if (optJSONObject3 != null) {
                wifiConfig = this.parseRefresh(optJSONObject3);
            }
            config = new NetworkScanConfig(cellConfig, wifiConfig);
        }
        else {
            config = null;
        }
        return config;
    }
    
    static {
        defaults = new StartupProto.RefreshConfig();
    }
}
