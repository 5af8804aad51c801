/*
 * Task that looks up stored info for a number in an InfoRepository and delivers it. fetch() stores
 * the number and starts the task, and run() does the lookup.
 */
package ru.yandex.aon.library.search.presenter;

import ru.yandex.aon.library.common.dispatch.DelayedDispatcher;
import ru.yandex.aon.library.common.dispatch.Dispatcher;
import ru.yandex.aon.library.common.model.PhoneNumber;
import ru.yandex.aon.library.common.task.BaseTask;
import ru.yandex.aon.library.common.task.Task;
import ru.yandex.aon.library.search.api.InfoRepository;
import ru.yandex.aon.library.search.info.InfoModel;

public final class SearchResultPresenter extends BaseTask<InfoModel> implements SearchResultFetcher {
    private final InfoRepository repository;
    private PhoneNumber query;

    public SearchResultPresenter(InfoRepository repository, Dispatcher d, DelayedDispatcher dd) {
        super(d, dd);
        this.repository = repository;
    }

    @Override
    public final void fetch(PhoneNumber query, Task.ResultCallback<InfoModel> callback) {
        this.query = query;
        executeNow(callback);
    }

    @Override
    public final void run() {
        // Only the local findInfo lookup is used here; no update request is made.
        InfoModel result = this.repository.findInfo(this.query);
        // On a miss, an info built with only the phone number is delivered instead of null.
        if (result == null) {
            InfoModel.Builder newBuilder = InfoModel.newBuilder();
            newBuilder.phoneNumber = this.query;
            result = newBuilder.build();
        }
        deliverResult(result);
    }
}
