/*
 * Defines two named singleton policies, each typed by an exception class, along with empty nested
 * types for result callbacks and typed cache keys.
 */
package com.yandex.android.websearch;

public abstract class CachePolicy<EX extends Exception> {
    /**
     * Only the instance identity and the toString name tell this policy apart from the other one.
     */
    public static final CachePolicy<InterruptedException> UPDATE_IF_NEEDED = new CachePolicy<InterruptedException>() {
        @Override
        public final String toString() {
            return "UPDATE_IF_NEEDED";
        }
    };
    /**
     * Typed with RuntimeException, whereas the other policy is typed with InterruptedException.
     */
    public static final CachePolicy<RuntimeException> RETURN_FAST = new CachePolicy<RuntimeException>() {
        @Override
        public final String toString() {
            return "RETURN_FAST";
        }
    };

    public interface ResultCallback<R> {
    }

    /**
     * Typed key of a cached value.
     */
    public abstract static class Key<T> {
    }
}
