package ru.yandex.aon.library.search.presentation.feedback;

import android.text.TextUtils;

import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

import javax.inject.Inject;

import dagger.Lazy;
import ru.yandex.aon.library.common.model.PhoneNumber;
import ru.yandex.aon.library.common.task.Task;
import ru.yandex.aon.library.common.logging.SessionEvents;
import ru.yandex.aon.library.common.presentation.mvp.BasePresenter;
import ru.yandex.aon.library.search.dialog.Answer;
import ru.yandex.aon.library.search.dialog.QuestionDialogAnswerEvent;
import ru.yandex.aon.library.search.feedback.CacheItem;
import ru.yandex.aon.library.search.presenter.ClearCallsOperation;
import ru.yandex.aon.library.search.presenter.SaveCallsOperation;

/**
 * Get answers from user about how he communicates with call and send them to server.
 *
 * @see FeedbackContract.View2
 */
public final class FeedbackPresenter extends BasePresenter<FeedbackContract.View2> {

    private final Lazy<SaveCallsOperation> sendFeedbackProvider;
    /**
     * Used by the activity in onCreate and cancelled in detachView.
     */
    final Lazy<ClearCallsOperation> sessionProvider;
    /** Final message to show after the feedback is sent. */
    String pendingMessage;
    CacheItem lastFeedback;
    /**
     * Set as soon as sending starts, so a back press during loading finishes instead of stepping
     * back a question.
     */
    boolean hasFinalResult = false;
    final Task.ResultCallback<Void> emptyCallback;
    final List<Answer> answers;
    final List<String> questionDialogIds;
    PhoneNumber phone;
    QuestionDialogAnswerEvent startAnswerEvent;
    /**
     * One random ID per presenter. It ties all log events and the save request of one session
     * together.
     */
    final String guid;

    /**
     * Set to true when a save request starts and cleared only if that request fails, so a
     * presenter has at most one save request going, whether from send or from back.
     */
    private boolean isRequestInFlight = false;

    @Inject
    FeedbackPresenter(
        final Lazy<SaveCallsOperation> sendFeedbackProvider,
        Lazy<ClearCallsOperation> sessionProvider
    ) {
        this.sendFeedbackProvider = sendFeedbackProvider;
        this.sessionProvider = sessionProvider;
        this.emptyCallback = new EmptyCallback();
        // Ordered lists: back press removes the last element of each.
        this.answers = new LinkedList<>();
        this.questionDialogIds = new LinkedList<>();
        this.guid = UUID.randomUUID().toString();
    }

    private static final class EmptyCallback implements Task.ResultCallback<Void> {
        @Override
        public void onResult(final Void aVoid) {}

        @Override
        public void onError(Throwable e) {}
    }

    @Override
    public final void detachView(final FeedbackContract.View2 view) {
        sendFeedbackProvider.get().cancel();
        sessionProvider.get().cancel();
        super.detachView(view);
    }

    /**
     * Binds this presenter to feedback view and current phone.
     *
     * @param view  feedback view layer
     * @param phone current phone
     * @param startAnswerEvent answer dialog event
     */
    public final void attachView(final FeedbackContract.View2 view,
                                 final PhoneNumber phone,
                                 QuestionDialogAnswerEvent startAnswerEvent) {
        super.attachView(view);
        this.phone = phone;
        this.startAnswerEvent = startAnswerEvent;
    }

    /**
     * Send feedback request.
     *
     * @param finishMessage dialog message
     * @param userInput     text from user if exists
     */
    final void startQuestion(final String finishMessage, String dialogId, final String userInput) {
        // Ignored without a view or after a request has started, so repeated send taps produce one
        // request.
        if (!isViewAttached() || isRequestInFlight) {
            return;
        }
        isRequestInFlight = true;
        hasFinalResult = true;
        pendingMessage = finishMessage;
        getView().showLoading();
        SessionEvents.logFeedbackSent(phone.getEncrypted(), dialogId, guid);
        sendFeedbackProvider.get().saveCalls(
            phone, answers, userInput, guid, false, feedbackCallback);
    }

    /**
     * Get last dialog ID for debug logging.
     *
     * @return either dialog ID or an empty string
     */
    private String getLastQuestionId() {
        // Empty string when no question has loaded yet, for example when closing right after
        // opening.
        if (questionDialogIds.isEmpty()) {
            return "";
        }
        return questionDialogIds.get(questionDialogIds.size() - 1);
    }

    private final Task.ResultCallback<CacheItem> feedbackCallback =
        new Task.ResultCallback<CacheItem>() {

        @Override
        public void onResult(final CacheItem cacheItem) {
            // Stored before the attach check, so a later finish can still return it.
            lastFeedback = cacheItem;

            if (!isViewAttached()) {
                return;
            }

            final FeedbackContract.View2 view = getView();
            view.hideLoading();

            // The message is shown only when non-empty. The delayed finish happens either way.
            if (isViewAttached() && !TextUtils.isEmpty(pendingMessage)) {
                // show final result within few seconds
                getView().showFeedbackMessage(pendingMessage);
            }

            view.finishWithFeedbackDelayed(cacheItem);
        }

        @Override
        public void onError(final Throwable e) {
            isRequestInFlight = false;

            if (!isViewAttached()) {
                return;
            }

            final FeedbackContract.View2 view = getView();
            view.hideLoading();
            view.finishWithFeedback(lastFeedback);
        }
    };

    final void handleBackPress() {
        if (!isViewAttached()) {
            return;
        }
        final String lastQuestionId = getLastQuestionId();
        // Closing after a call sends the answers collected so far, with no user input and no
        // callback. Closing otherwise sends nothing.
        if (!isRequestInFlight && getView().isAfterCall()) {
            isRequestInFlight = true;
            SessionEvents.logFeedbackSent(phone.getEncrypted(), lastQuestionId, guid);
            sendFeedbackProvider.get().saveCalls(phone, answers, null, guid, true, null);
        }
        SessionEvents.logFeedbackClose(phone.getEncrypted(), lastQuestionId, guid);
        getView().finishWithFeedback(lastFeedback);
    }

    public final void onAnswerSelected(final QuestionDialogAnswerEvent event) {
        // The answer is logged and kept even when the view is detached.
        SessionEvents.logFeedbackSelect(phone.getEncrypted(), event.getDialogId(), guid);
        final Answer answer = event.getAnswer();
        answers.add(answer);

        if (!isViewAttached()) {
            return;
        }

        final FeedbackContract.View2 view = getView();
        // No next question means this was the last step, so the feedback is sent.
        if (answer.getNext() != null) {
            // load next question
            view.showQuestion(answer.getNext());
        } else {
            // send feedback to server
            startQuestion(event.getFinishMessage(), event.getDialogId(), null);
        }
    }
}
