/*
 * Provides static display helpers, with manufacturer flags and a shadow colour computed once when
 * the class loads.
 */
package com.yandex.android.util;

import android.graphics.Color;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import java.util.Locale;

public final class DisplayUtils {
    /**
     * Lower-casing with Locale.US keeps the pattern match the same in every device locale; any
     * manufacturer string containing a listed name sets the flag.
     */
    private static final boolean isProblemManufacturer = (Build.MANUFACTURER.toLowerCase(Locale.US)
            .matches(".*(xiaomi|htc|lenovo|bq).*"));
    private static final boolean isMeizu = (Build.MANUFACTURER.toLowerCase(Locale.US)
            .matches(".*(meizu).*"));
    /**
     * Alpha 0x33 is 51 of 255, roughly 20 percent opaque black.
     */
    private static final int shadowColor = Color.argb(0x33, 0x00, 0x00, 0x00);

    public static int dpToPx(DisplayMetrics metrics) {
        // Always converts a fixed 80 dp, so at density 2.0 this returns 160 px; the cast truncates
        // any fraction.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, metrics);
    }
}
