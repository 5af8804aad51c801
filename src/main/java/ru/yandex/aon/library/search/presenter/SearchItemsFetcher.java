/*
 * Task contract that builds the detail rows for one call and hands them to the given callback.
 */
package ru.yandex.aon.library.search.presenter;

import ru.yandex.aon.library.common.model.UserCall;
import ru.yandex.aon.library.common.task.Task;
import ru.yandex.aon.library.search.calls.detail.CallDetailsItem;

import java.util.List;

public interface SearchItemsFetcher extends Task {
    void fetchItems(UserCall call, Task.ResultCallback<List<CallDetailsItem>> callback);
}
