/*
 * Throws an AssertionError with the given message whenever the condition is false.
 */
package com.yandex.android.assertions;

public final class Assertions {
    public static void check(String message, boolean value) {
        if (!value) {
            throw new AssertionError(message);
        }
    }
}
