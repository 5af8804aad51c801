/*
 * Decides whether client parameter maps match stored ones, either directly or after decoding the
 * stored copy from JSON with MapJsonUtils.
 */
package com.yandex.metrica.impl.core;

import java.util.Map;

public class ParamsMatcher
{
    /**
     * Filters the map first. An empty filtered result always matches; otherwise it must equal the
     * map decoded from params.encodedParams.
     */
    public boolean matchesStartupParams(final Map<String, String> map, final StartupParams params, final ClientParamsFilter filter) {
        final Map<String, String> filtered = filter.filter((Map<String, String>)map).params;
        return SdkUtils.isEmpty((Map<String, String>)filtered) || filtered.equals(MapJsonUtils.fromJsonString(params.encodedParams));
    }
    
    /**
     * An empty map matches only an empty decoded map. Otherwise the decoded map must equal it
     * entry for entry.
     */
    public boolean matchesEncodedParams(final Map<String, String> map, final String encoded) {
        final Map<String, String> decoded = MapJsonUtils.fromJsonString(encoded);
        boolean equals;
        if (SdkUtils.isEmpty((Map<String, String>)map)) {
            equals = SdkUtils.isEmpty(decoded);
        }
        else {
            equals = decoded.equals(map);
        }
        return equals;
    }
    
    /**
     * Same rule for two plain maps: empty matches only empty, otherwise equals decides.
     */
    public boolean matchesParams(final Map<String, String> map, final Map<String, String> map2) {
        boolean equals;
        if (SdkUtils.isEmpty(map)) {
            equals = SdkUtils.isEmpty(map2);
        }
        else {
            equals = map.equals(map2);
        }
        return equals;
    }
}
