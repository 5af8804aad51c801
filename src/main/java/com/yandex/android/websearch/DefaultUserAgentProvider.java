/*
 * Supplies one fixed browser-style user agent string built from device release and model values.
 */
package com.yandex.android.websearch;

import android.os.Build;

public final class DefaultUserAgentProvider implements UserAgentProvider {
    /**
     * Formatted once when the class loads; argument 4 is used twice, and the release and model
     * come from Build.
     */
    private static final String USER_AGENT_FORMAT = String.format("Mozilla/5.0 (Linux; Android %1$s; %2$s) AppleWebKit/%4$s (KHTML, like Gecko) Chrome/%3$s BroPP/1.0 Mobile Safari/%4$s", Build.VERSION.RELEASE, Build.MODEL, "83.0.4103.5", "537.36");

    public DefaultUserAgentProvider() {
    }

    @Override
    public final String getUserAgent() {
        return USER_AGENT_FORMAT;
    }
}
