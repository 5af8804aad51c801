package ru.yandex.aon.library.common.dispatch;

/**
 * Schedules some code for later execution.
 */
public interface Dispatcher {
  /**
   * Schedules some code for execution.
   *
   * @param task some code
   */
  void execute(Runnable task);
}
