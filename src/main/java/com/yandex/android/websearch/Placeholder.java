/*
 * Placeholder type with an empty nested implementation.
 */
package com.yandex.android.websearch;

public interface Placeholder {
    final class PlaceholderImpl implements Placeholder {
    }
}
