/*
 * Contract for a task that runs a search for a query within a region and returns a Dialog.
 */
package ru.yandex.aon.library.search.presenter;

import ru.yandex.aon.library.common.task.Task;
import ru.yandex.aon.library.search.dialog.Dialog;

public interface SearchRequester extends Task
{
    void search(String query, String region, ResultCallback<Dialog> callback);
}
