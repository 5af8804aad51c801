/*
 * Reads a flag stored as an int: 1 gives true, while 0, any other value or a missing key (read as
 * -1) gives false.
 */
package com.yandex.android.websearch.util;

import android.annotation.TargetApi;
import android.os.Build.VERSION_CODES;
import android.os.PersistableBundle;

@TargetApi(VERSION_CODES.LOLLIPOP)
public final class PersistableBundleUtils {

    public static boolean getBoolean(final PersistableBundle persistableBundle, final String key) {
        final int value = persistableBundle.getInt(key, -1);
        if (value == -1) {
            return false;
        }
        return (value == 1);
    }
}
