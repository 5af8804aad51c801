/*
 * Base for tasks whose run method, left to subclasses, reports through deliverResult or
 * deliverError. executeNow hands the task to the Dispatcher at once, while executeDelayed waits on
 * the DelayedDispatcher first. Before either, attach wraps the caller's callback so that outcomes
 * are posted through the DelayedDispatcher and complete is called afterwards. cancel drops both
 * wrappers, so later outcomes and those already posted are discarded.
 */
package ru.yandex.aon.library.common.task;

import ru.yandex.aon.library.common.dispatch.DelayedDispatcher;
import ru.yandex.aon.library.common.dispatch.Dispatcher;

public abstract class BaseTask<R> implements Task {
  private final Dispatcher dispatcher;
  private final DelayedDispatcher delayedDispatcher;
  private FinishingCallback<R> wrapper;
  private DispatchingCallback<R> delivery;
  private Task.ResultCallback<R> pendingCallback;

  public BaseTask(Dispatcher dispatcher, DelayedDispatcher delayedDispatcher) {
    this.dispatcher = dispatcher;
    this.delayedDispatcher = delayedDispatcher;
  }

  private void schedule() {
    dispatcher.execute(this);
  }

  private void attach(Task.ResultCallback<R> callback) {
    delivery = new DispatchingCallback<>(callback, delayedDispatcher);
    pendingCallback = delivery;
    wrapper = new FinishingCallback<>(pendingCallback, this);
  }

  @Override
  public void cancel() {
    wrapper = null;
    if (delivery != null) {
      delivery.cancel();
    }
  }

  @Override
  public void complete() {
    pendingCallback = null;
  }

  public final void deliverResult(R result) {
    if (wrapper != null) {
      wrapper.onResult(result);
    }
  }

  public final void deliverError(Throwable throwable) {
    if (wrapper != null) {
      wrapper.onError(throwable);
    }
  }

  public final void executeDelayed(Task.ResultCallback<R> callback) {
    // attach must run before scheduling; otherwise run could deliver while wrapper is still null,
    // and the outcome would be lost.
    attach(callback);
    delayedDispatcher.postDelayed(this::schedule);
  }

  public final void executeNow(Task.ResultCallback<R> callback) {
    attach(callback);
    dispatcher.execute(this);
  }
}
