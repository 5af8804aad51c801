package com.yandex.android.websearch.util;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Collection;
import java.util.Map;

public final class CollectionUtils {

    /**
     * Always null; its Void type lets it pass where a Void value is expected.
     */
    @Deprecated
    public static final Void NULL = null;

    /**
     * Gets a value from the map.
     *
     * @param map target map
     * @param key a key of target map
     * @return a value associated with the key
     */
    public static <K, V> V get(@NonNull final Map<K, V> map,
                               @Nullable final K key) {
        return map.get(key);
    }

    /**
     * Same as {@link java.util.Collection#remove(Object)}.
     */
    public static <V> boolean remove(@NonNull final Collection<V> collection,
                                     @Nullable final V object) {
        return collection.remove(object);
    }

    /**
     * Same as {@link Map#remove(Object)}.
     */
    public static <K, V> V removeKey(@NonNull final Map<K, V> map,
                                     @Nullable final K key) {
        return map.remove(key);
    }

    /**
     * Null-safe equality: two nulls are equal; otherwise t1.equals(t2) decides.
     */
    public static <T> boolean equal(@Nullable final T t1, @Nullable final T t2) {
        return t1 == null ? t2 == null : t1.equals(t2);
    }
}
