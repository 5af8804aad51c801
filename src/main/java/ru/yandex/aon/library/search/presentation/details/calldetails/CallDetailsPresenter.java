/*
 * Loads the item list for one call through a fetcher and drives the attached View2 through
 * loading, error and content states. startWithCallItem stores the call and its phone, then
 * loadDetails shows loading and starts a fetch; its shared callback either stores the first item's
 * info and shows the list, or shows a described error. attachView and detachView both end by
 * cancelling the fetch and detaching the view, and the fragment calls this when its view is
 * destroyed.
 */
package ru.yandex.aon.library.search.presentation.details.calldetails;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

import javax.inject.Inject;

import ru.yandex.aon.library.common.logging.Event;
import ru.yandex.aon.library.common.logging.SessionLogger;
import ru.yandex.aon.library.common.model.PhoneNumber;
import ru.yandex.aon.library.common.model.UserCall;
import ru.yandex.aon.library.common.task.Task.ResultCallback;
import ru.yandex.aon.library.common.presentation.mvp.BasePresenter;
import ru.yandex.aon.library.search.presenter.SearchItemsFetcher;
import ru.yandex.aon.library.search.calls.detail.CallDetailsItem;
import ru.yandex.aon.library.search.calls.detail.InfoCallDetailsItem;
import ru.yandex.aon.library.search.info.InfoModel;
import ru.yandex.aon.library.search.presentation.common.ErrorMessageProvider;

public final class CallDetailsPresenter extends BasePresenter {
    /**
     * Turns fetch errors into display text in onError; it is resolved lazily on first use.
     */
    @NonNull
    final dagger.Lazy<ErrorMessageProvider> contextProvider;

    private final dagger.Lazy<SearchItemsFetcher> feedbackProvider;

    private UserCall callItem;

    /**
     * Phone of the current call; the fragment reads it for copying and for feedback.
     */
    @Nullable
    PhoneNumber selectedCall;

    /**
     * Info from the first item of the last successful load; null until then.
     */
    @Nullable
    InfoModel searchResult;

    @Inject
    CallDetailsPresenter(
            @NonNull dagger.Lazy<ErrorMessageProvider> contextProvider,
            @NonNull dagger.Lazy<SearchItemsFetcher> feedbackProvider) {
        this.contextProvider = contextProvider;
        this.feedbackProvider = feedbackProvider;
    }

    /**
     * Cancels any running fetch, then detaches the given view through the base class.
     */
    public final void attachView(@NonNull CallDetailsContract.View2 view) {
        feedbackProvider.get().cancel();
        super.detachView(view);
    }

    public final void startWithCallItem(@NonNull CallDetailsContract.View2 view,
                                        @NonNull UserCall callItem) {
        // The view is attached before loading, because loadDetails does nothing without one.
        super.attachView(view);
        selectedCall = callItem.phone;
        this.callItem = callItem;
        SessionLogger.getInstance().dispatch(Event.create("cid.search.display"));
        loadDetails();
    }

    private final ResultCallback<List<CallDetailsItem>> resultCallback =
            new ResultCallback<List<CallDetailsItem>>() {
                @Override
                public void onResult(List<CallDetailsItem> list) {
                    if (CallDetailsPresenter.this.isViewAttached()) {
                        // The fetcher's list must start with an InfoCallDetailsItem; its info
                        // feeds getPhoneNumber and the feedback row update in the fragment.
                        searchResult = ((InfoCallDetailsItem) list.get(0)).info;
                        ((CallDetailsContract.View2) CallDetailsPresenter.this.getView()).hideLoading();
                        ((CallDetailsContract.View2) CallDetailsPresenter.this.getView()).hideError();
                        ((CallDetailsContract.View2) CallDetailsPresenter.this.getView()).showContent();
                        ((CallDetailsContract.View2) CallDetailsPresenter.this.getView()).showItems(list);
                    }
                }

                @Override
                public void onError(@NonNull Throwable throwable) {
                    // Content stays hidden as loadDetails left it, so the error view with its
                    // retry button is what remains visible.
                    if (CallDetailsPresenter.this.isViewAttached()) {
                        ((CallDetailsContract.View2) CallDetailsPresenter.this.getView())
                                .showError(contextProvider.get().describeError(throwable));
                        ((CallDetailsContract.View2) CallDetailsPresenter.this.getView()).hideLoading();
                    }
                }
            };

    @Override
    public final void detachView(Object view) {
        // A view that is not a View2 fails this cast; attachView reaches the base detach through
        // super, so the two overrides do not recurse.
        CallDetailsContract.View2 v = (CallDetailsContract.View2) view;
        attachView(v);
    }

    final void loadDetails() {
        if (!isViewAttached()) {
            return;
        }
        ((CallDetailsContract.View2) getView()).hideError();
        ((CallDetailsContract.View2) getView()).hideContent();
        ((CallDetailsContract.View2) getView()).showLoading();
        // The same callback instance serves every load, so results go to whichever view is
        // attached when the fetch completes.
        feedbackProvider.get().fetchItems(callItem, resultCallback);
    }

    @Nullable
    final String getPhoneNumber() {
        if (searchResult == null) {
            return null;
        }

        return searchResult.qdata;
    }
}
