/*
 * Copies every element of an iterable into a collection, in iteration order.
 */
package com.yandex.android.websearch.util;

import java.util.Collection;

public final class IterableUtils {

    public static <T> void addAll(Iterable<? extends T> iterable, Collection<T> output) {
        for (T entity : iterable) {
            output.add(entity);
        }
    }
}
