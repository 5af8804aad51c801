/*
 * Passes each result or error to an inner callback that may be null, then calls complete on the
 * given Completable, even when there is no inner callback to notify.
 */
package ru.yandex.aon.library.common.task;

public final class FinishingCallback<V> implements Task.ResultCallback<V> {
  private final Task.ResultCallback<V> callback;
  private final Completable completion;

  FinishingCallback(Task.ResultCallback<V> callback, Completable completion) {
    this.callback = callback;
    this.completion = completion;
  }

  @Override
  public final void onResult(V value) {
    if (callback != null) {
      callback.onResult(value);
    }
    completion.complete();
  }

  @Override
  public final void onError(Throwable throwable) {
    if (callback != null) {
      callback.onError(throwable);
    }
    completion.complete();
  }
}
