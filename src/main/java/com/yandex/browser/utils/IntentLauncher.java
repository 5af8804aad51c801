/*
 * Starts activities, reporting launch failures to a callback and returning false instead of
 * throwing.
 */
package com.yandex.browser.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import androidx.core.util.Consumer;

public abstract class IntentLauncher {
    /**
     * If flag bit 268435456 is missing, a copy with that bit added is launched, so the caller's
     * intent stays unchanged; otherwise the original intent is used. Errors are discarded.
     */
    public static boolean startActivitySafely(Context context, Intent intent) {
        return startActivityOrReport(context,
                (intent.getFlags() & 268435456) == 0 ? new Intent(intent).addFlags(268435456) : intent,
                exc -> ignoreException(exc)
        );
    }

    /**
     * Only SecurityException and ActivityNotFoundException are caught; any other exception from
     * startActivity propagates.
     */
    public static boolean startActivityOrReport(Context context, Intent intent, Consumer<Exception> onError) {
        try {
            context.startActivity(intent);
            return true;
        } catch (SecurityException | ActivityNotFoundException e) {
            onError.accept(e);
            return false;
        }
    }

    private static void ignoreException(Exception exc) {
    }
}
