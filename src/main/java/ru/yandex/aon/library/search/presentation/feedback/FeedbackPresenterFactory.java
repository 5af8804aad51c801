/*
 * Creates a new FeedbackPresenter on every get(). Its two operation providers are wrapped in
 * DoubleCheck.lazy, so each operation is requested only when the presenter first uses it, and is
 * then reused by that presenter.
 */
package ru.yandex.aon.library.search.presentation.feedback;

import javax.inject.Provider;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import ru.yandex.aon.library.search.presenter.ClearCallsOperation;
import ru.yandex.aon.library.search.presenter.SaveCallsOperation;

public final class FeedbackPresenterFactory implements Factory<FeedbackPresenter> {

    private Provider<SaveCallsOperation> sendFeedbackProvider;
    private Provider<ClearCallsOperation> sessionProvider;

    public FeedbackPresenterFactory(Provider<SaveCallsOperation> sendFeedbackProvider,
            Provider<ClearCallsOperation> sessionProvider) {
        this.sendFeedbackProvider = sendFeedbackProvider;
        this.sessionProvider = sessionProvider;
    }

    public static FeedbackPresenter create(
        Lazy<SaveCallsOperation> sendFeedbackProvider,
        Lazy<ClearCallsOperation> sessionProvider) {
        return new FeedbackPresenter(sendFeedbackProvider, sessionProvider);
    }

    @Override
    public final FeedbackPresenter get() {
        // Each call makes fresh Lazy wrappers, so two presenters never share a memoized Lazy, even
        // when the providers return the same instance.
        return create(DoubleCheck.lazy(sendFeedbackProvider), DoubleCheck.lazy(sessionProvider));
    }
}
