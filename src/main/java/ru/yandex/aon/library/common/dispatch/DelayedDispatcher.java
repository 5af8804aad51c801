package ru.yandex.aon.library.common.dispatch;

/**
 * Delayed version of {@link Dispatcher}
 */
public interface DelayedDispatcher {
  /**
   * Posts {@code runnable} for asynchronous immediate execution.
   */
  void post(Runnable runnable);

  /**
   * Posts {@code runnable} for asynchronous delayed execution.
   */
  void postDelayed(Runnable runnable);
}
