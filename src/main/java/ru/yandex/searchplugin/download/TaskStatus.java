/*
 * Models task states for the visitor pattern, so a caller branches on a status by passing a
 * TaskStatusVisitor to accept. Each shared constant is a lambda that calls the matching
 * no-argument visit method. Timeout has no constant: TimeoutStatus instances hand their timeout in
 * milliseconds and a fixed message string to visitTimeout.
 */
package ru.yandex.searchplugin.download;

public interface TaskStatus {

  TaskStatus notStarted = TaskStatusVisitor::visitNotStarted;

  TaskStatus started = TaskStatusVisitor::visitStarted;

  TaskStatus cancelled = TaskStatusVisitor::visitCancelled;

  TaskStatus success = TaskStatusVisitor::visitSuccess;
  TaskStatus error = TaskStatusVisitor::visitError;

  <R> R accept(TaskStatusVisitor<R> visitor);

  interface TaskStatusVisitor<RES> {
    RES visitSuccess();

    RES visitTimeout(long timeoutMillis, String regularText);

    RES visitCancelled();

    RES visitStarted();

    RES visitNotStarted();

    RES visitError();
  }

  final class TimeoutStatus implements TaskStatus {
    private final long timeoutMs;
    private final String message;

    public TimeoutStatus(long timeoutMs) {
      this.timeoutMs = timeoutMs;
      message = "OFFLINE_UPDATE_TASK_STATUS_TIMEOUT";
    }

    @Override
    public final <R> R accept(TaskStatusVisitor<R> visitor) {
      return visitor.visitTimeout(timeoutMs, message);
    }
  }

}
