/*
 * Task contract that resolves the info for one phone number and hands it to the callback.
 */
package ru.yandex.aon.library.search.presenter;

import ru.yandex.aon.library.common.model.PhoneNumber;
import ru.yandex.aon.library.common.task.Task;
import ru.yandex.aon.library.search.info.InfoModel;

public interface SearchResultFetcher extends Task {
    void fetch(PhoneNumber query, Task.ResultCallback<InfoModel> callback);
}
