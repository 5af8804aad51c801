/*
 * Immutable app settings used to build user agent strings: cookie mode, agent provider, package
 * suffix and version.
 */
package com.yandex.android.websearch;

public final class SearchAppInfo {
    public final boolean isDebug;
    final UserAgentProvider userAgentProvider;
    final String packageSuffix;
    final boolean allowCookies;
    private final String version;

    public SearchAppInfo(boolean allowCookies, UserAgentProvider userAgentProvider, String packageSuffix, String version) {
        this.allowCookies = allowCookies;
        // Set to false whatever arguments are passed in.
        this.isDebug = false;
        this.userAgentProvider = userAgentProvider;
        this.packageSuffix = packageSuffix;
        this.version = version;
    }

    public final String getVersionUserAgent() {
        // A version of "1.2" produces "YandexSearch/1.2".
        return "YandexSearch/" + version;
    }
}
