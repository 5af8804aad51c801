package ru.yandex.common.util;

import kotlin.f_2;

@f_2
public final class SharedInstance {
    /**
     * Only instance; the private constructor prevents any other.
     */
    public static final SharedInstance INSTANCE = new SharedInstance();

    private SharedInstance() {
    }
}
