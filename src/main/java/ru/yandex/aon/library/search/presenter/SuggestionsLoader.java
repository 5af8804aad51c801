/*
 * Task contract for loading suggestion items, for all numbers or for one number, and for
 * refreshing them; each method reports the list through its callback.
 */
package ru.yandex.aon.library.search.presenter;

import ru.yandex.aon.library.common.model.PhoneNumber;
import ru.yandex.aon.library.common.task.Task;
import ru.yandex.aon.library.search.calls.item.Item;

import java.util.List;

public interface SuggestionsLoader extends Task {
    void loadSuggestions(Task.ResultCallback<List<Item>> callback);

    void loadSuggestionsFor(PhoneNumber query, Task.ResultCallback<List<Item>> callback);

    void refreshSuggestions(Task.ResultCallback<List<Item>> callback);
}
