/*
 * A single query that says whether logging is currently turned on.
 */
package com.yandex.android.logging;

public interface LoggingSwitch {
    boolean isEnabled();
}
