package ru.yandex.aon.library.common.task;

/**
 * A unit of work that a dispatcher can run and that can be told it has finished.
 */
public interface Task extends Runnable, Completable {
  /**
   * Drops the callback: nothing more is delivered to it, not even an outcome already on its way.
   */
  void cancel();

  default void dispose() {
    cancel();
  }

  interface ResultCallback<R> {
    void onResult(R result);

    void onError(Throwable throwable);
  }
}
