/*
 * Treats a non-null listener as the initialized state; the three ensure methods each call that
 * check, while reset and report have empty bodies.
 */
package com.yandex.android;

public final class InitGuard {
    public static void reset() {
    }

    public static void report() {
    }

    public interface Listener {
    }

    private static Listener listener;

    private static boolean isInitialized() {
        return listener != null;
    }

    public static void ensureInitialized() {
        isInitialized();
    }

    public static void ensureReady() {
        isInitialized();
    }

    public static void ensureStarted() {
        isInitialized();
    }
}
