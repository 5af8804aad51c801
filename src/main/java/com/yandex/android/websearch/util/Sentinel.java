/*
 * Single shared marker instance. The private constructor prevents others.
 */
package com.yandex.android.websearch.util;

public final class Sentinel {
    public static final Sentinel SENTINEL = new Sentinel();

    private Sentinel() {}
}
