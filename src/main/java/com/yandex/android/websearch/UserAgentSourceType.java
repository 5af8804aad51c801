/*
 * Lists the possible user agent sources; their ordinals are stored in preferences.
 */
package com.yandex.android.websearch;

public enum UserAgentSourceType {
    SYSTEM,
    YABRO,
    BROPP;

    private UserAgentSourceType() {
    }
}
