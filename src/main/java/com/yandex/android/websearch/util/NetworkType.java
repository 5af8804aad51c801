/*
 * Coarse connection categories. NONE means no connected or connecting network.
 */
package com.yandex.android.websearch.util;

public enum NetworkType {
    NONE,
    UNKNOWN,
    MOBILE_2G,
    MOBILE_3G,
    MOBILE_4G,
    WIRELESS,
    ETHERNET;
}
