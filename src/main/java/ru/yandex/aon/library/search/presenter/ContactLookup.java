/*
 * Task contract for looking up the cached item stored for a phone number.
 */
package ru.yandex.aon.library.search.presenter;

import ru.yandex.aon.library.common.model.PhoneNumber;
import ru.yandex.aon.library.common.task.Task;
import ru.yandex.aon.library.search.feedback.CacheItem;

public interface ContactLookup extends Task {
    CacheItem lookup(PhoneNumber query);
}
