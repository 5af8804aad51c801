/*
 * Callback that receives the number of body bytes counted once a source is closed.
 */
package com.yandex.android.websearch.net.logging;

public interface CloseListener {

    void onClose(long bytesRead);
}
