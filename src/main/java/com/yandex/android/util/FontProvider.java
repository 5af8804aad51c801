/*
 * Defines font lookup by weight, with a default that ignores the weight.
 */
package com.yandex.android.util;

import android.graphics.Typeface;

public interface FontProvider {
    /**
     * Returns the platform default typeface for every weight.
     */
    FontProvider DEFAULT = FontProvider::defaultTypeface;

    Typeface getFont(FontWeight weight);

    static Typeface defaultTypeface(FontWeight ignore) {
        return Typeface.DEFAULT;
    }

    enum FontWeight {
        REGULAR,
        MEDIUM,
        LIGHT,
        BOLD
    }
}
