/*
 * Task contract for saving answers about a phone number, together with a category id, a new name
 * and a caller flag, and then reporting the saved CacheItem to a callback.
 */
package ru.yandex.aon.library.search.presenter;

import java.util.List;

import ru.yandex.aon.library.common.model.PhoneNumber;
import ru.yandex.aon.library.common.task.Task;
import ru.yandex.aon.library.search.dialog.Answer;
import ru.yandex.aon.library.search.feedback.CacheItem;

public interface SaveCallsOperation extends Task {
    void saveCalls(
            PhoneNumber phoneNumber,
            List<Answer> answers,
            String categoryId,
            String newName,
            boolean caller,
            ResultCallback<CacheItem> result
    );
}
