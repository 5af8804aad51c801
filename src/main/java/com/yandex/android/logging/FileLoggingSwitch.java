/*
 * Decides once whether logging is on by looking for a marker file on external storage, then keeps
 * the answer in volatile fields for later calls.
 */
package com.yandex.android.logging;

import android.os.Environment;
import android.util.Log;

import java.io.File;

public final class FileLoggingSwitch implements LoggingSwitch {

    private volatile boolean enabled;
    private volatile boolean checked;

    @Override
    public final boolean isEnabled() {
        if (!checked) {
            // Writing enabled before checked means a thread that sees checked as true also sees
            // the stored result; two threads may both run the file check first, which is harmless.
            enabled = checkLoggingFile();
            checked = true;
        }
        return enabled;
    }

    // Logging is enabled when an "enable_logging" file exists on mounted external storage
    private static boolean checkLoggingFile() {
        try {
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                final File log = new File(Environment.getExternalStorageDirectory(), "enable_logging");
                if (log.exists()) {
                    return true;
                }
            }
        } catch (Exception e) {
            Log.e("Ya:Log", "Error occurred when trying to open enable logging file", e);
        }
        return false;
    }
}
