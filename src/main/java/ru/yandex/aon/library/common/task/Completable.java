/*
 * A single hook, called once a task's outcome has been handed on.
 */
package ru.yandex.aon.library.common.task;

public interface Completable {
  void complete();
}
