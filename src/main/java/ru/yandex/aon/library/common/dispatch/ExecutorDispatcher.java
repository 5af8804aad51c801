/*
 * Adapts an ExecutorService to the Dispatcher interface by handing each task straight to the
 * executor, which picks the thread and the timing.
 */
package ru.yandex.aon.library.common.dispatch;

import java.util.concurrent.ExecutorService;

/**
 * Dispatcher that executes posted runnable using an executor.
 */
public final class ExecutorDispatcher implements Dispatcher {
  private final ExecutorService executor;

  public ExecutorDispatcher(ExecutorService executor) {
    this.executor = executor;
  }

  @Override
  public final void execute(Runnable task) {
    executor.execute(task);
  }
}
