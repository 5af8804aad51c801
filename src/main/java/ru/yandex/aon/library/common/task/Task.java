package ru.yandex.aon.library.common.task;

/**
 * A unit of work that a dispatcher can run and that can be told it has finished.
 */
public interface Task extends Runnable, Completable {
  interface ResultCallback<R> {
    void onResult(R result);

    void onError(Throwable throwable);
  }
}
