/*
 * Contract for a task that looks up the stored call record for a phone number and reports it
 * through a callback.
 */
package ru.yandex.aon.library.search.presenter;

import ru.yandex.aon.library.common.model.PhoneNumber;
import ru.yandex.aon.library.common.model.UserCall;
import ru.yandex.aon.library.common.task.Task;

public interface ContactInfoFetcher extends Task
{
    void fetchContact(PhoneNumber number, ResultCallback<UserCall> callback);
}
