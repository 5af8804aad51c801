/*
 * Forwards each result or error to another callback by posting it with DelayedDispatcher.post, so
 * delivery runs where the dispatcher runs it.
 */
package ru.yandex.aon.library.common.task;

import ru.yandex.aon.library.common.dispatch.DelayedDispatcher;

public final class DispatchingCallback<V> implements Task.ResultCallback<V> {
  /**
   * volatile, so a cancel from one thread is seen when a posted delivery runs on another; the null
   * check happens at delivery time, not at posting.
   */
  private volatile Task.ResultCallback<V> callback;
  private final DelayedDispatcher dispatcher;

  DispatchingCallback(Task.ResultCallback<V> callback, DelayedDispatcher dispatcher) {
    this.callback = callback;
    this.dispatcher = dispatcher;
  }

  void cancel() {
    callback = null;
  }

  private void deliverValue(V value) {
    if (callback != null) {
      callback.onResult(value);
    }
  }

  private void deliverError(Throwable throwable) {
    if (callback != null) {
      callback.onError(throwable);
    }
  }

  @Override
  public final void onResult(V value) {
    dispatcher.post(() -> deliverValue(value));
  }

  @Override
  public final void onError(Throwable throwable) {
    dispatcher.post(() -> deliverError(throwable));
  }
}
