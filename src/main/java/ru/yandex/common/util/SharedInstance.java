/*
 * Empty final class whose private constructor makes INSTANCE its sole instance.
 */
package ru.yandex.common.util;

public final class SharedInstance {
    public static final SharedInstance INSTANCE = new SharedInstance();

    private SharedInstance() {
    }
}
