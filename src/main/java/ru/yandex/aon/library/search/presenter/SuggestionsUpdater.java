/*
 * Task contract that takes a list of items to refresh and reports a Boolean result through its
 * callback.
 */
package ru.yandex.aon.library.search.presenter;

import ru.yandex.aon.library.common.task.Task;
import ru.yandex.aon.library.search.calls.item.Item;

import java.util.List;

public interface SuggestionsUpdater extends Task {
    void updateContacts(List<Item> contacts, Task.ResultCallback<Boolean> callback);
}
