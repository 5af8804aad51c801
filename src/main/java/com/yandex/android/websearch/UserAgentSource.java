/*
 * Empty type that is used as a provider element type.
 */
package com.yandex.android.websearch;

public interface UserAgentSource {
}
