/*
 * Single-method contract for objects that accept a flush request.
 */
package com.yandex.android.metrics;

public interface Flushable {
    void flush();
}
