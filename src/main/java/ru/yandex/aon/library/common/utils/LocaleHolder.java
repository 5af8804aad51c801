package ru.yandex.aon.library.common.utils;

/**
 * Gives the language of the locale that the app runs in, read anew on each call so that a change
 * of the system locale is seen.
 */
public final class LocaleHolder {
    private static final LocaleHolder INSTANCE = new LocaleHolder();

    public static LocaleHolder getInstance() {
        return INSTANCE;
    }

    public String getLanguage() {
        return LocaleUtils.getLocale().getLanguage();
    }
}
