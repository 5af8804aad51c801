/*
 * Looks up a UserCall record for a phone number in an InfoStorage. fetchContact stores the number
 * and starts the task through executeDelayed, and run hands the storage result to deliverResult.
 */
package ru.yandex.aon.library.search.presenter;

import ru.yandex.aon.library.common.dispatch.DelayedDispatcher;
import ru.yandex.aon.library.common.dispatch.Dispatcher;
import ru.yandex.aon.library.common.model.PhoneNumber;
import ru.yandex.aon.library.common.model.UserCall;
import ru.yandex.aon.library.common.task.BaseTask;
import ru.yandex.aon.library.search.api.InfoStorage;

public final class ContactInfoTask extends BaseTask<UserCall> implements ContactInfoFetcher
{
    /**
     * Set by fetchContact and read by run, so each fetch overwrites the number stored by an
     * earlier call.
     */
    private PhoneNumber number;
    private final InfoStorage infoSource;

    public ContactInfoTask(InfoStorage infoSource,
                           Dispatcher dispatcher,
                           DelayedDispatcher delayedDispatcher)
    {
        super(dispatcher, delayedDispatcher);
        this.infoSource = infoSource;
    }

    @Override
    public final void fetchContact(PhoneNumber number, ResultCallback<UserCall> callback)
    {
        this.number = number;
        // The number must be stored before this call because run reads the field, not a parameter.
        executeDelayed(callback);
    }

    @Override
    public final void run()
    {
        deliverResult(infoSource.getRecord(number));
    }
}
