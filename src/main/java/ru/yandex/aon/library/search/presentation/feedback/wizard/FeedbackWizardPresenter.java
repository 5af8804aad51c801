/*
 * Drives a feedback question wizard. Attaching a view with a caller id and a call uuid starts a
 * request through SearchRequester. The shared resultObserver turns the returned Dialog into a
 * binary or multiple-choice question on the view, or into an error message followed by closing.
 * Each request first clears earlier questions and shows loading, and detaching cancels the pending
 * request.
 */
package ru.yandex.aon.library.search.presentation.feedback.wizard;

import javax.inject.Inject;

import dagger.Lazy;
import ru.yandex.aon.library.common.task.Task.ResultCallback;
import ru.yandex.aon.library.common.presentation.mvp.BasePresenter;
import ru.yandex.aon.library.search.presenter.SearchRequester;
import ru.yandex.aon.library.search.dialog.Dialog;
import ru.yandex.aon.library.search.dialog.MultipleQuestionDialog;
import ru.yandex.aon.library.search.dialog.BinaryQuestionDialog;
import ru.yandex.aon.library.search.presentation.common.ErrorMessageProvider;

public final class FeedbackWizardPresenter extends BasePresenter<QuestionContract.WizardView> {
    private final Lazy<SearchRequester> feedbackInteractor;
    final Lazy<ErrorMessageProvider> router;

    private String uuid;
    private String callerId;
    /**
     * Every callback does nothing once the view is detached, so a late response cannot touch a
     * view that is gone. A Dialog of neither known subtype shows no question, but loading is still
     * hidden and its id still shown.
     */
    private final ResultCallback<Dialog> resultObserver = new ResultCallback<Dialog>() {
        @Override
        public void onResult(Dialog dialog) {
            if (isViewAttached()) {
                getView().clearQuestions();
                if (dialog instanceof BinaryQuestionDialog) {
                    getView().showBinaryQuestion((BinaryQuestionDialog) dialog);
                } else if (dialog instanceof MultipleQuestionDialog) {
                    getView().showMultipleQuestion((MultipleQuestionDialog) dialog);
                }
                getView().hideLoading();
                getView().showQuestionId(dialog.getId());
            }
        }

        @Override
        public void onError(Throwable throwable) {
            // On failure the described error is shown and the wizard closes; there is no retry.
            if (isViewAttached()) {
                getView().showError(router.get().describeError(throwable));
                getView().hideLoading();
                getView().close();
            }
        }
    };

    @Inject
    FeedbackWizardPresenter(Lazy<ErrorMessageProvider> routerProvider,
                            Lazy<SearchRequester> interactorProvider) {
        this.router = routerProvider;
        this.feedbackInteractor = interactorProvider;
    }

    /**
     * Attaches the view and requests the first question.
     * @param id Caller id
     * @param uuid Transaction id of call
     */
    public void attachView(final QuestionContract.WizardView view,
                           final String id,
                           String uuid) {
        // The ids are stored before attaching because submitFeedback reads them, and
        // submitFeedback only sends a request once the view counts as attached.
        this.uuid = uuid;
        this.callerId = id;
        super.attachView(view);
        submitFeedback();
    }

    @Override
    public void detachView(final QuestionContract.WizardView view) {
        // Cancels any search still running before the view goes away.
        feedbackInteractor.get().cancel();
        super.detachView(view);
    }

    void submitFeedback() {
        if (isViewAttached()) {
            getView().clearQuestions();
            getView().showLoading();
            getView().hideMessage();
            feedbackInteractor.get().search(uuid, callerId, resultObserver);
        }
    }
}
