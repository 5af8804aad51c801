/*
 * Defines a one-method sink that takes each event as a plain string.
 */
package com.yandex.android.startup;

public interface LogSink {
    void write(String event);
}
