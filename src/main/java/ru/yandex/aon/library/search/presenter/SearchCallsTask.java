/*
 * Looks up info for recent numbers and reports whether any was found. checkStatus sets callLimit
 * and starts the task. run reads numbers from the calls source, trims them with the filter and the
 * limit, and asks the repository to fetch infos. complete reloads all stored infos. Every
 * repository answer goes through searchListener, which saves a non-empty list and reports true, or
 * reports false for an empty one.
 */
package ru.yandex.aon.library.search.presenter;

import java.util.List;

import ru.yandex.aon.library.common.dispatch.DelayedDispatcher;
import ru.yandex.aon.library.common.dispatch.Dispatcher;
import ru.yandex.aon.library.common.model.PhoneNumber;
import ru.yandex.aon.library.common.task.BaseTask;
import ru.yandex.aon.library.search.api.InfoProvider;
import ru.yandex.aon.library.search.api.InfoRepository;
import ru.yandex.aon.library.search.api.InfoStorage;
import ru.yandex.aon.library.search.info.InfoModel;

/**
 * Fetches info for up to {@code callLimit} numbers taken from the calls source.
 */
public final class SearchCallsTask extends BaseTask<Boolean> implements StatusRequester {

    private final InfoRepository repository;

    private final InfoStorage callsSource;

    private final InfoProvider filter;

    /**
     * This is not final: checkStatus sets it right before executeNow, and run reads it, so it
     * stays 0 if run happens without checkStatus.
     */
    private int callLimit;

    private final InfoRepository.ListCallback searchListener = new InfoRepository.ListCallback() {
        @Override
        public void onError(final Throwable e) {
            deliverError(e);
        }

        @Override
        public void onList(final List<InfoModel> items) {
            // An empty answer means nothing was found, so nothing is saved.
            if (items.isEmpty()) {
                deliverResult(false);
            } else {
                // The list is saved before true is delivered, so a receiver of true can read the
                // saved infos.
                repository.saveAll(items);
                deliverResult(true);
            }
        }
    };

    public SearchCallsTask(
            final InfoRepository repository,
            final InfoStorage callsSource,
            final InfoProvider filter,
            final Dispatcher callbackDispatcher,
            final DelayedDispatcher backgroundDispatcher
    ) {
        super(callbackDispatcher, backgroundDispatcher);
        this.repository = repository;
        this.callsSource = callsSource;
        this.filter = filter;
    }

    @Override
    public void complete() {
        super.complete();
        // The loadAll answer also reaches onList, so loaded infos are saved again and the result
        // is delivered once more.
        repository.loadAll(searchListener);
    }

    @Override
    public void checkStatus(final ResultCallback<Boolean> listener) {
        // It always asks for at most 10 numbers.
        callLimit = 10;
        executeNow(listener);
    }

    @Override
    public void run() {
        try {
            // A SecurityException thrown while reading the calls is caught below and delivered as
            // an error.
            final List<PhoneNumber> calls = callsSource.getKeys();
            if (calls.isEmpty()) {
                // With no calls, false is delivered without touching the repository.
                deliverResult(false);
                return;
            }

            final List<PhoneNumber> filteredCalls = filter.limit(calls, callLimit);
            // The filter may return more than the limit, so the result is clamped: 14 filtered
            // numbers give 10, while 4 give 4.
            final int callsLimited = Math.min(filteredCalls.size(), callLimit);
            final List<PhoneNumber> sublist = filteredCalls.subList(0, callsLimited);
            repository.fetchInfos(sublist, searchListener);
        } catch (final SecurityException t) {
            deliverError(t);
        }
    }
}
