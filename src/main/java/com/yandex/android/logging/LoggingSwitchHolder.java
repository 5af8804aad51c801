/*
 * Shared logging switch instance, backed by the external-storage marker file check.
 */
package com.yandex.android.logging;

public final class LoggingSwitchHolder {
    public static final LoggingSwitch instance = new FileLoggingSwitch();
}
