/*
 * Observes a lifecycle and clears pending handler work when the lifecycle is destroyed.
 */
package com.yandex.browser.utils;

import android.os.Handler;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

public class LifecycleActivityHandlerImpl implements LifecycleObserver {
    private Handler handler;

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onActivityDestroy() {
        if (handler != null) {
            // A null token matches everything, so all queued callbacks and messages are dropped
            // and none run after destroy.
            handler.removeCallbacksAndMessages(null);
        }
    }
}
