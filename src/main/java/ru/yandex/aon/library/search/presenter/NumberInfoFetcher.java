/*
 * Contract for a task that resolves an InfoModel for a phone number, taking a refresh flag and a
 * source string, and reports it through a callback.
 */
package ru.yandex.aon.library.search.presenter;

import ru.yandex.aon.library.common.model.PhoneNumber;
import ru.yandex.aon.library.common.task.Task;
import ru.yandex.aon.library.search.info.InfoModel;

public interface NumberInfoFetcher extends Task
{
    void fetch(PhoneNumber number, Boolean forceRefresh, String source, ResultCallback<InfoModel> modelRef);
}
