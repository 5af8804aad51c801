/*
 * Implements DelayedDispatcher on an Android Handler: post queues the runnable at once, and
 * postDelayed queues it after a fixed 750 ms, since Handler.postDelayed takes milliseconds.
 */
package ru.yandex.aon.library.common.dispatch;

import android.os.Handler;

public final class HandlerDispatcher implements DelayedDispatcher {
  private final Handler handler;

  public HandlerDispatcher(Handler handler) {
    this.handler = handler;
  }

  @Override
  public final void post(Runnable runnable) {
    handler.post(runnable);
  }

  @Override
  public final void postDelayed(Runnable runnable) {
    int delay = 750;
    handler.postDelayed(runnable, delay);
  }
}
