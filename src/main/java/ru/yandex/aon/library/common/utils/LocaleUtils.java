package ru.yandex.aon.library.common.utils;

import java.util.Locale;

/**
 * The locale that the app runs in.
 */
public final class LocaleUtils {

    public static Locale getLocale() {
        return Locale.getDefault();
    }
}
