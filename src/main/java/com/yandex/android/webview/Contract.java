/*
 * Receives integer event codes inside the webview package.
 */
package com.yandex.android.webview;

public interface Contract {
    void onEvent(int event);
}
