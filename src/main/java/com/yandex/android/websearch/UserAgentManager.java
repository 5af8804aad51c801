/*
 * Resolves the user agent in the constructor and stores a plain form and a full form. A string
 * saved in preferences is reused only when the saved source type ordinal equals the current
 * provider's ordinal. Otherwise, or when the saved string is empty, the base agent comes from the
 * app info's provider. The full form is the base, a space and an app suffix, run through sanitize.
 */
package com.yandex.android.websearch;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import ru.yandex.searchplugin.preferences.SearchPluginPreferences;

import javax.inject.Provider;

public final class UserAgentManager {
    public final Context context;
    public String cachedUserAgent;
    public final Provider<UserAgentSourceType> sourceProvider;
    public final SearchAppInfo appInfo;
    public boolean isSaved;
    public String userAgent;
    public String fullUserAgent;

    public UserAgentManager(Context context, SearchAppInfo searchAppInfo, Provider<UserAgentSourceType> sourceProvider) {
        this.context = context;
        this.sourceProvider = sourceProvider;
        this.appInfo = searchAppInfo;
        SharedPreferences preferences = SearchPluginPreferences.getDefaultPreferences(context);
        // When nothing was saved, SYSTEM's ordinal is assumed, so a SYSTEM provider will still
        // read any saved string.
        int savedSourceType = preferences.getInt("key_system_user_agent_source_mode", UserAgentSourceType.SYSTEM.ordinal());
        String userAgent = null;
        // Ordinals are stored, so reordering the enum constants would make saved values match a
        // different source.
        if (savedSourceType == this.sourceProvider.get().ordinal()) {
            userAgent = preferences.getString("system_user_agent", (String) null);
        }

        // An empty saved string falls back to the provider exactly as a missing one does.
        if (TextUtils.isEmpty(userAgent) ) {
            userAgent = this.getBaseUserAgent();
            if (this.appInfo.isDebug) {
                saveSettings(preferences, userAgent, this.sourceProvider.get().ordinal());
            }
        }

        this.userAgent = userAgent;
        this.fullUserAgent = this.buildUserAgent(userAgent);
    }

    public static void saveSettings(SharedPreferences preferences, String newUserAgent, int sourceType) {
        // apply() writes asynchronously and returns without waiting for the disk write.
        preferences.edit().putString("system_user_agent", newUserAgent).putInt("key_system_user_agent_source_mode", sourceType).apply();
    }

    private String getSuffix() {
        // When cookies are allowed, the suffix ends in "/apad"; otherwise it is the version plus
        // the package suffix only.
        return this.appInfo.allowCookies ? this.getPadUserAgent() : this.getDefaultUserAgent();
    }

    // Replaces every character outside printable ASCII with '?'
    private static String sanitize(String userAgent) {
        // Null and empty inputs are returned unchanged.
        if (TextUtils.isEmpty(userAgent)) {
            return userAgent;
        }
        StringBuilder stringBuilder = new StringBuilder(userAgent.length());
        boolean fixed = false;
        int len = userAgent.length();
        for (int i = 0; i < len; ++i) {
            char c = userAgent.charAt(i);
            // Control characters 0x00–0x1F and anything from 127 up are replaced, so "Pixel é"
            // becomes "Pixel ?".
            if (c <= '\u001f' || c >= 127) {
                stringBuilder.append("?");
                fixed = true;
            } else {
                stringBuilder.append(c);
            }
        }

        // When nothing was replaced, the original instance is returned and the built copy is
        // discarded.
        return fixed ? stringBuilder.toString() : userAgent;
    }

    private String getDefaultUserAgent() {
        return this.appInfo.getVersionUserAgent() + this.appInfo.packageSuffix;
    }

    private String getPadUserAgent() {
        return this.appInfo.getVersionUserAgent() + this.appInfo.packageSuffix + "/apad";
    }

    public final String getBaseUserAgent() {
        return this.appInfo.userAgentProvider.getUserAgent();
    }

    public final String buildUserAgent(String userAgent) {
        // "Mozilla/5.0 …" with version "1.0" and suffix "" becomes "Mozilla/5.0 …
        // YandexSearch/1.0" before sanitizing.
        userAgent = userAgent + " " + this.getSuffix();
        return sanitize(userAgent);
    }
}
