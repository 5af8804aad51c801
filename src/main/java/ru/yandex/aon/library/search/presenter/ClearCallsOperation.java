/*
 * Task that clears calls and reports completion with no value to a callback.
 */
package ru.yandex.aon.library.search.presenter;

import ru.yandex.aon.library.common.task.Task;

public interface ClearCallsOperation extends Task {
    void clearCalls(ResultCallback<Void> listener);
}
