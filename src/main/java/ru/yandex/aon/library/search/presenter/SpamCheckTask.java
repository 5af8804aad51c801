/*
 * Answers whether a number is in the InfoProvider. isSpam returns hasInfo directly to its caller,
 * and run delivers hasInfo for the number field through the task callback.
 */
package ru.yandex.aon.library.search.presenter;

import ru.yandex.aon.library.common.dispatch.DelayedDispatcher;
import ru.yandex.aon.library.common.dispatch.Dispatcher;
import ru.yandex.aon.library.common.model.PhoneNumber;
import ru.yandex.aon.library.common.task.BaseTask;
import ru.yandex.aon.library.search.api.InfoProvider;

public final class SpamCheckTask extends BaseTask<Boolean> implements SpamChecker
{
    private PhoneNumber number;
    private final InfoProvider spamDatabase;

    public SpamCheckTask(InfoProvider spamDatabase,
                                Dispatcher dispatcher,
                                DelayedDispatcher delayedDispatcher)
    {
        super(dispatcher, delayedDispatcher);
        this.spamDatabase = spamDatabase;
    }

    @Override
    public final Boolean isSpam(PhoneNumber number)
    {
        // Returns the provider's Boolean as it is, so a null answer reaches the caller as null.
        return spamDatabase.hasInfo(number);
    }

    @Override
    public final void run()
    {
        deliverResult(spamDatabase.hasInfo(number));
    }
}
