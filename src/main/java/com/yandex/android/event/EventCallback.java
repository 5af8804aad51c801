/*
 * Declares the callback that receives a single integer event code.
 */
package com.yandex.android.event;

public interface EventCallback {
    void onEvent(int event);
}
