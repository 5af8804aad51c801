/*
 * Loads the call list for a CallsView and keeps it current. refresh puts the view into a loading
 * state, starts a load whose result goes to callsListener, and checks a status whose true result
 * starts a refreshed load. refreshListener does the same when the fragment's contact update
 * reports a change. callsListener touches the view only while one is attached. detachView disposes
 * all three interactors before detaching, and selectedItem is set by the fragment when a call is
 * opened.
 */
package ru.yandex.aon.library.search.presentation.calls;

import java.util.List;

import javax.inject.Inject;

import ru.yandex.aon.library.common.model.UserCall;
import ru.yandex.aon.library.common.task.Task.ResultCallback;
import ru.yandex.aon.library.common.presentation.mvp.BasePresenter;
import ru.yandex.aon.library.search.calls.item.Item;
import ru.yandex.aon.library.search.presenter.StatusRequester;
import ru.yandex.aon.library.search.presenter.SuggestionsLoader;
import ru.yandex.aon.library.search.presenter.SuggestionsUpdater;
import ru.yandex.aon.library.search.presentation.common.ErrorMessageProvider;

public final class CallsPresenter extends BasePresenter<CallsContract.CallsView> {
    /**
     * These package-private fields are read directly by CallsFragment, which passes callsListener
     * and refreshListener to them.
     */
    final SuggestionsLoader callsInteractor;
    private final StatusRequester settingsInteractor;
    final SuggestionsUpdater historyInteractor;

    final ErrorMessageProvider errorMapper;

    UserCall selectedItem;

    @Inject
    CallsPresenter(
        final ErrorMessageProvider errorMapper,
        final SuggestionsLoader callsInteractor,
        final StatusRequester settingsInteractor,
        final SuggestionsUpdater historyInteractor
    ) {
        this.errorMapper = errorMapper;
        this.callsInteractor = callsInteractor;
        this.settingsInteractor = settingsInteractor;
        this.historyInteractor = historyInteractor;
    }

    /**
     * A true status triggers refreshSuggestions, whose result also lands in callsListener. A false
     * status or an error leaves the list from the plain load as it is.
     */
    private final ResultCallback<Boolean> settingsListener =
        new ResultCallback<Boolean>() {
            @Override
            public void onResult(final Boolean result) {
                if (result) {
                    callsInteractor.refreshSuggestions(callsListener);
                }
            }

            @Override
            public void onError(final Throwable error) {
                //do nothing
            }
        };

    final ResultCallback<Boolean> refreshListener = new ResultCallback<Boolean>() {
        @Override
        public void onResult(Boolean updated) {
            if (updated) {
                callsInteractor.refreshSuggestions(callsListener);
            }
        }

        @Override
        public void onError(Throwable error) {
            //do nothing
        }
    };

    final ResultCallback<List<Item>> callsListener =
        new ResultCallback<List<Item>>() {
            @Override
            public void onResult(final List<Item> result) {
                if (isViewAttached()) {
                    final List<Item> items = result;

                    getView().saveItems(items);
                    // An empty list shows the empty state but still reaches showItems, so the
                    // adapter is cleared too.
                    if (items.isEmpty()) {
                        getView().showEmpty();
                    }
                    getView().hideLoading();
                    getView().hideError();
                    getView().showItems(items);
                }
            }

            @Override
            public void onError(final Throwable error) {
                if (isViewAttached()) {
                    // errorMapper turns the failure into a user message. Loading is hidden, but
                    // items already in the adapter stay.
                    final String message = errorMapper.describeError(error);
                    getView().showError(message);
                    getView().hideLoading();
                }
            }
        };

    private void subscribeCalls() {
        callsInteractor.loadSuggestions(callsListener);
    }

    @Override
    public void attachView(final CallsContract.CallsView callsView) {
        super.attachView(callsView);
        // Nothing is started if the base class did not record the view.
        if (!isViewAttached()) {
            return;
        }
        getView().initList();
        refresh();
    }

    @Override
    public void detachView(CallsContract.CallsView callsView) {
        callsInteractor.dispose();
        settingsInteractor.dispose();
        historyInteractor.dispose();
        super.detachView(callsView);
    }

    /**
     * Resets the error and empty states and shows content with the spinner, then starts two
     * requests. These are the direct load and the status check that may trigger a refresh; this
     * method does not fix the order in which their results arrive.
     */
    final void refresh() {
        if (!isViewAttached()) {
            return;
        }

        getView().hideError();
        getView().hideEmpty();
        getView().showContent();
        getView().showLoading();

        subscribeCalls();
        settingsInteractor.checkStatus(settingsListener);
    }
}
