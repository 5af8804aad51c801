/*
 * Runs a remote search for a query and region and forwards the resulting Dialog, or the error, to
 * the task's callback. search stores the query and region and runs the task at once, and run calls
 * RemoteFetcher.fetch with one shared FetchCallback. complete also calls fetchDefault with the
 * same callback, so its result is delivered the same way.
 */
package ru.yandex.aon.library.search.presenter;

import ru.yandex.aon.library.common.dispatch.DelayedDispatcher;
import ru.yandex.aon.library.common.dispatch.Dispatcher;
import ru.yandex.aon.library.common.task.BaseTask;
import ru.yandex.aon.library.search.api.RemoteFetcher;
import ru.yandex.aon.library.search.dialog.Dialog;

public final class SearchRequestTask extends BaseTask<Dialog> implements SearchRequester
{
    private String query;
    private String region;
    private final RemoteFetcher searchSource;
    /**
     * Created once and reused by fetch and fetchDefault.
     */
    private final RemoteFetcher.FetchCallback resultCallback;

    public SearchRequestTask(RemoteFetcher searchSource,
                                    Dispatcher dispatcher,
                                    DelayedDispatcher delayedDispatcher)
    {
        super(dispatcher, delayedDispatcher);
        resultCallback = new RemoteFetcher.FetchCallback()
        {

            @Override
            public final void onError(Throwable error)
            {
                deliverError(error);
            }

            @Override
            public final void onSuccess(Dialog dialog)
            {
                deliverResult(dialog);
            }

        };
        this.searchSource = searchSource;
    }

    @Override
    public final void complete()
    {
        super.complete();
        searchSource.fetchDefault(resultCallback);
    }

    @Override
    public final void search(String query, String region, ResultCallback<Dialog> callback)
    {
        this.query = query;
        this.region = region;
        // The fields are set before executeNow because run reads them.
        executeNow(callback);
    }

    @Override
    public final void run()
    {
        searchSource.fetch(query, region, resultCallback);
    }
}
