/*
 * Parses an HTML string into styled text on both newer and older Android versions.
 */
package com.yandex.android.util;

import android.os.Build;
import android.text.Html;
import android.text.Spanned;

public final class HtmlUtils {
    public static Spanned fromHtml(String string) {
        // From API 24 the overload with flags is used, and 0 is the legacy parsing mode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(string, 0);
        } else {
            return Html.fromHtml(string);
        }
    }
}
