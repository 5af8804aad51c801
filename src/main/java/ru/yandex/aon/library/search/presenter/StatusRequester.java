/*
 * Contract for a task that checks a status and reports a Boolean through a callback.
 */
package ru.yandex.aon.library.search.presenter;

import ru.yandex.aon.library.common.task.Task;

public interface StatusRequester extends Task
{
    void checkStatus(ResultCallback<Boolean> callback);
}
