/*
 * Holds a volatile static Callback; init is empty and release only checks the field for null.
 */
package ru.yandex.common.util;

public final class AppLifecycle {

    public static void init() {
    }

    public static void release() {
        if (instance != null) {
        }
    }

    public interface Callback {

    }

    private static volatile Callback instance;

}
