/*
 * Clears cached calls through an ItemCache and reports through BaseTask's result and error
 * delivery. One LoadCallback turns the cache's success into a null result and its failure into an
 * error. clearCalls starts the task, run asks the cache to loadAll, and complete then asks it to
 * refreshAll with the same callback.
 */
package ru.yandex.aon.library.search.presenter;

import ru.yandex.aon.library.common.dispatch.DelayedDispatcher;
import ru.yandex.aon.library.common.dispatch.Dispatcher;
import ru.yandex.aon.library.common.task.BaseTask;
import ru.yandex.aon.library.search.api.ItemCache;

public final class ClearCallsTask extends BaseTask<Void> implements ClearCallsOperation {

    private final ItemCache repository;

    /**
     * Shared by run and complete, so both loadAll and refreshAll report through this same
     * callback.
     */
    private final ItemCache.LoadCallback listener = new ItemCache.LoadCallback() {
        @Override
        public void onLoaded() {
            deliverResult(null);
        }

        @Override
        public void onError(final Throwable e) {
            deliverError(e);
        }
    };

    public ClearCallsTask(
            final ItemCache repository,
            final Dispatcher callbackDispatcher,
            final DelayedDispatcher backgroundDispatcher
    ) {
        super(callbackDispatcher, backgroundDispatcher);
        this.repository = repository;
    }

    @Override
    public void complete() {
        super.complete();
        // The base completion runs first, and only then is the refresh started.
        repository.refreshAll(listener);
    }

    @Override
    public void clearCalls(final ResultCallback<Void> listener) {
        // The caller's callback goes straight to executeNow.
        executeNow(listener);
    }

    @Override
    public void run() {
        repository.loadAll(listener);
    }
}
