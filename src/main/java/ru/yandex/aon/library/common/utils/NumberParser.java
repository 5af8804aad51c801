/*
 * Parses a decimal long, giving 0 for null or unparsable text, so "abc" and "0" read alike.
 */
package ru.yandex.aon.library.common.utils;

public final class NumberParser {

    public static long parseLong(String number) {
        if (number == null) {
            return 0;
        }

        long result = 0;
        try {
            result = Long.parseLong(number);
        } catch (NumberFormatException ignored) {
        }

        return result;
    }
}
