/*
 * Contract for a task that synchronises a log and reports completion through a Void callback.
 */
package ru.yandex.aon.library.search.presenter;

import ru.yandex.aon.library.common.task.Task;

public interface LogUploader extends Task
{
    void sync(ResultCallback<Void> callback);
}
