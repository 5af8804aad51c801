/*
 * Marker type with an empty nested implementation.
 */
package com.yandex.android.websearch;

public interface Marker {
    final class MarkerImpl implements Marker {
    }
}
