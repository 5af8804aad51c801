/*
 * Contract for a task that reports whether a phone number counts as spam, returning a Boolean
 * directly.
 */
package ru.yandex.aon.library.search.presenter;

import ru.yandex.aon.library.common.model.PhoneNumber;
import ru.yandex.aon.library.common.task.Task;

public interface SpamChecker extends Task
{
    Boolean isSpam(PhoneNumber number);
}
