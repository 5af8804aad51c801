/*
 * Runs the question-and-answer feedback flow for one phone number and leaves the decisions to the
 * injected FeedbackPresenter, while it shows the wizard, loading view and message fragments in
 * main_frame_layout. onCreate injects dependencies, lets the subclass set window flags and layout,
 * reads the phone, the starting answer event and the question data from the intent built by
 * createIntent, and then attaches itself to the presenter. Wizard callbacks add answers and dialog
 * IDs to the presenter's shared lists. Those lists survive recreation through FeedbackState, and
 * before anything is sent a back press removes the last answer.
 */
package ru.yandex.aon.library.search.presentation.feedback;

import ru.yandex.aon.library.search.R;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.CallSuper;
import androidx.collection.ArrayMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Named;

import ru.yandex.aon.library.common.model.PhoneNumber;
import ru.yandex.aon.library.common.logging.Event;
import ru.yandex.aon.library.common.logging.SessionEvents;
import ru.yandex.aon.library.common.logging.SessionLogger;
import ru.yandex.aon.library.common.utils.DebouncedClick;
import ru.yandex.aon.library.search.HostAppInfo;
import ru.yandex.aon.library.search.WhoCalls;
import ru.yandex.aon.library.search.di.PresentationInjector2;
import ru.yandex.aon.library.search.dialog.Answer;
import ru.yandex.aon.library.search.dialog.QuestionDialogSendEvent;
import ru.yandex.aon.library.search.dialog.QuestionDialogAnswerEvent;
import ru.yandex.aon.library.search.feedback.CacheItem;
import ru.yandex.aon.library.search.presentation.feedback.message.InternalMessageFragment;
import ru.yandex.aon.library.search.presentation.feedback.message.MessageFragment;
import ru.yandex.aon.library.search.presentation.feedback.message.SummaryMessageFragment;
import ru.yandex.aon.library.search.presentation.feedback.wizard.OnAnswerClickListener;
import ru.yandex.aon.library.search.presentation.feedback.wizard.OnSendClickListener;
import ru.yandex.aon.library.search.presentation.feedback.wizard.WizardFragment;
import ru.yandex.aon.library.search.presentation.transition.TransitionActivity;

/**
 * Activity for obtaining user's feedback on calls: what this number is.
 * Actual layout depends on how feedback activity started: after call or not.
 * Use {@link #createIntent(Context, PhoneNumber, QuestionDialogAnswerEvent, String, Class)} for intent creation.
 *
 * @see InternalFeedbackActivity
 * @see ExternalFeedbackActivity
 */
public abstract class BaseFeedbackActivity extends TransitionActivity implements
    FeedbackContract.View2,
    OnAnswerClickListener,
    OnSendClickListener,
    WizardFragment.OnQuestionLoadListener {

    /**
     * Bundle keys for the presenter's answer list and dialog ID list; they are written in
     * onSaveInstanceState and read in onRestoreInstanceState.
     */
    private static final String ANSWERS_KEY = "answers_key";
    private static final String QUESTION_DIALOG_IDS_KEY = "question_dialog_ids_key";

    /**
     * Intent extra keys shared by createIntent and onCreate; both sides must use the same
     * constant, or the extra reads back as null.
     */
    private static final String IALOG_KEY = "phone_key";
    private static final String QDATA_KEY = "qdata_key";
    private static final String EVENT_ANSWER_KEY = "start_question_dialog_answer_event_key";
    /**
     * Default fade transition.
     */
    protected static final FragmentTransition fadeAnimation = new FragmentTransition(
        android.R.anim.fade_in, 0,
        android.R.anim.fade_in, 0
    );

    /**
     * Set by injectFeedback in onCreate, so it is null before that call; this class reads and
     * writes the presenter's package-private fields directly.
     */
    @Inject
    public FeedbackPresenter presenter;
    /**
     * Posts the delayed finish used by finishWithFeedbackDelayed.
     */
    @Inject
    @Named("main_thread_handler")
    public Handler mainHandler;
    /**
     * Only isStandalone is read here, to pick the summary text in showFeedbackMessage.
     */
    @Inject
    public HostAppInfo featureToggles;

    /**
     * phone, startAnswerEvent and questionData come from the launching intent in onCreate; they
     * stay null when the intent lacks those extras.
     */
    protected PhoneNumber phone;
    private View loadingView;
    protected QuestionDialogAnswerEvent startAnswerEvent;
    protected String questionData;

    /**
     * Creates an intent for the feedback activity with selected {@code phone}.
     *
     * @param context parent context
     * @param phone   selected phone
     * @param startAnswerEvent answer dialog event
     * @param clazz   class for intent
     * @return intent for the feedback activity
     */
    public static Intent createIntent(final Context context, final PhoneNumber phone,
                                      final QuestionDialogAnswerEvent startAnswerEvent,
                                      final String qdata, Class<?> clazz) {
        final Intent intent = new Intent(context, clazz);
        // The data URI is "tel:" followed by the normalized number; the full PhoneNumber also goes
        // in as a parcelable extra.
        intent.setData(Uri.parse("tel:" + phone.getNormalized()));
        intent.putExtra(IALOG_KEY, phone);
        intent.putExtra(EVENT_ANSWER_KEY, startAnswerEvent);
        intent.putExtra(QDATA_KEY, qdata);
        return intent;
    }

    /**
     * Set layout for activity.
     */
    public abstract void initLayout();

    /**
     * Add window flags for special effects.
     */
    public abstract void addWindowFlags();

    /**
     * Obtain the presentation component for this activity.
     * @return a DI component
     */
    public final PresentationInjector2 getComponent() {
        // The component is built on the first call and reused for the rest of this activity's
        // life.
        if (component == null) {
            component = WhoCalls.getSubcomponent().getFeedbackComponent().build();
        }
        return component;
    }

    private PresentationInjector2 component;

    /**
     * The feedback window fills the screen; its layout places the content.
     */
    private void prepareWindow() {
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * Close button action: finish this activity.
     */
    private void onCloseClicked(final View view) {
        // The close button goes through handleBackPress, which may save the answers (after a call)
        // before it finishes with lastFeedback.
        presenter.handleBackPress();
    }

    @Override
    public final void showLoading() {
        popBackStack();
        // loadingView stays null if the subclass layout has no loading_view, so both loading
        // methods check for null.
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void hideLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAnswerClick(final QuestionDialogAnswerEvent event) {
        presenter.onAnswerSelected(event);
    }

    @Override
    public final void onSendClick(final QuestionDialogSendEvent event) {
        // Logs the selection, adds all of the event's answers, then asks the presenter to send;
        // startQuestion returns early if a save is already running, but the answers have been
        // added by then.
        SessionEvents.logFeedbackSelect(presenter.phone.getEncrypted(), event.getDialogId(), presenter.guid);
        presenter.answers.addAll(event.getAnswers());
        presenter.startQuestion(event.getFinishMessage(), event.getDialogId(), event.getUserInput());
    }

    @Override
    public final void onQuestionLoaded(final String dialogId) {
        // The dialog ID is recorded even when no view is attached; the open event is logged only
        // while attached, because getView() is needed for isAfterCall.
        presenter.questionDialogIds.add(dialogId);
        if (presenter.isViewAttached()) {
            final Map<String, String> params = new ArrayMap<>();
            params.put("caller_id", presenter.phone.getEncrypted());
            params.put("step_id", dialogId);
            params.put("guid", presenter.guid);
            params.put("after_call", String.valueOf(presenter.getView().isAfterCall()));
            SessionLogger.getInstance().logEvent(Event.create("cid.feedback.open", params));
        }
    }

    @CallSuper
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must come first, because everything below, including the click listener, uses
        // presenter or mainHandler.
        getComponent().injectFeedback(this);
        // Window flags, soft-input mode and full-screen size are set before initLayout, so the
        // findViewById calls below search the subclass layout.
        addWindowFlags();
        getWindow().setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        prepareWindow();
        initLayout();

        loadingView = findViewById(R.id.loading_view);
        // The result is used without a null check, so every subclass layout must contain
        // feedback_close_button.
        findViewById(R.id.feedback_close_button)
            .setOnClickListener(DebouncedClick.debounce(this::onCloseClicked));

        final Intent source = getIntent();
        if (source != null) {
            // Extras that are missing give null here; the presenter is attached even then, with a
            // null phone.
            phone = source.getParcelableExtra(IALOG_KEY);
            startAnswerEvent = source.getParcelableExtra(EVENT_ANSWER_KEY);
            questionData = source.getStringExtra(QDATA_KEY);
            presenter.attachView(this, phone, startAnswerEvent);
        }

        // first question wasn't loaded yet
        if (savedInstanceState == null && phone != null) {
            // Only on a fresh start with a phone. With no start event, the first question is shown
            // (a null dialog ID). Otherwise the launching answer is replayed, which either opens
            // its next question or sends the answers at once. Stored calls are then cleared with a
            // no-op callback.
            if (presenter.isViewAttached()) {
                if (presenter.startAnswerEvent == null) {
                    presenter.getView().showQuestion(null);
                } else {
                    presenter.onAnswerSelected(presenter.startAnswerEvent);
                }
                presenter.sessionProvider.get().clearCalls(presenter.emptyCallback);
            }
        }
    }

    @Override
    public void onDestroy() {
        // detachView cancels the pending save and clear operations before the base detach.
        presenter.detachView(this);
        super.onDestroy();
    }

    @Override
    public void onRestoreInstanceState(final Bundle savedInstanceState) {
        // FeedbackState turns missing lists into empty ones, and only non-empty restored lists
        // replace the presenter's, so an empty saved list leaves the current contents alone.
        final List<Answer> answers = savedInstanceState.getParcelableArrayList(ANSWERS_KEY);
        final List<String> dialogIds =
            savedInstanceState.getStringArrayList(QUESTION_DIALOG_IDS_KEY);
        final FeedbackState state = FeedbackState.of(answers, dialogIds);
        final List<Answer> restoredAnswers = Collections.unmodifiableList(state.answers);
        if (!restoredAnswers.isEmpty()) {
            presenter.answers.clear();
            presenter.answers.addAll(restoredAnswers);
        }
        final List<String> restoredDialogIds = Collections.unmodifiableList(state.questionDialogIds);
        if (!restoredDialogIds.isEmpty()) {
            presenter.questionDialogIds.clear();
            presenter.questionDialogIds.addAll(restoredDialogIds);
        }
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        // FeedbackState only wraps the live presenter lists, so they are copied into new
        // ArrayLists, the type the Bundle methods take.
        final FeedbackState state = FeedbackState.of(presenter.answers,
                presenter.questionDialogIds
        );
        outState.putParcelableArrayList(ANSWERS_KEY,
            new ArrayList<>(Collections.unmodifiableList(state.answers)));
        outState.putStringArrayList(QUESTION_DIALOG_IDS_KEY,
            new ArrayList<>(Collections.unmodifiableList(state.questionDialogIds)));
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {
        // If a send has started, the activity finishes with lastFeedback. Otherwise it removes the
        // last answer and dialog ID, unless the only answer came from the start event; that case
        // is treated like close. Example: with a start event, answers [A] gives size 1 and goes to
        // handleBackPress, while [A,B] removes B. Without a start event, [A] removes A.
        if (presenter.isViewAttached()) {
            if (presenter.hasFinalResult) {
                presenter.getView().finishWithFeedback(presenter.lastFeedback);
            } else if (!presenter.answers.isEmpty()
                && (presenter.answers.size() != 1 || presenter.startAnswerEvent == null)) {
                // step back to the previous question
                presenter.answers.remove(presenter.answers.size() - 1);
                if (!presenter.questionDialogIds.isEmpty()) {
                    presenter.questionDialogIds.remove(presenter.questionDialogIds.size() - 1);
                }
            } else {
                presenter.handleBackPress();
            }
        }
        // The fragment back stack is checked afterwards in every case: with one entry the activity
        // finishes, otherwise the default back handling runs.
        if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public final void showQuestion(final String dialogId) {
        // Every wizard fragment gets questionData; a null dialogId asks for the first question.
        final WizardFragment fragment = WizardFragment.newInstance(questionData, dialogId);
        showFragment(fragment, R.id.main_frame_layout,
                fragment.getClass().toString(),
                fadeAnimation
        );
    }

    @Override
    public final void finishWithFeedback(final CacheItem result) {
        setResultAndFinish(result);
    }

    @Override
    public final void finishWithFeedbackDelayed(final CacheItem result) {
        // Waits 2000 ms so the message shown by showFeedbackMessage stays visible before the
        // activity closes.
        mainHandler.postDelayed(() -> finishAfterDelay(result), 2_000L);
    }


    @Override
    public final void showFeedbackMessage(final String message) {
        final MessageFragment fragment;
        // After a call, a summary fragment is shown with standalone or embedded text; otherwise
        // the plain internal message is shown.
        if (isAfterCall()) {
            fragment = SummaryMessageFragment.newInstance(
                message, getString(featureToggles.isStandalone
                    ? R.string.aon_feedback_message_summary_standalone
                    : R.string.aon_feedback_message_summary));
        } else {
            fragment = InternalMessageFragment.newInstance(message);
        }
        replaceFragment(fragment, R.id.main_frame_layout,
            fragment.getClass().toString(), fadeAnimation
        );
        popBackStack();
    }

    private void setResultAndFinish(final CacheItem result) {
        // With a null result, setResult is never called, so the caller gets the Android default
        // RESULT_CANCELED with no data.
        if (result != null) {
            final Intent output = new Intent();
            output.putExtra("feedback_key", result);
            setResult(RESULT_OK, output);
        }
        finish();
    }

    private void finishAfterDelay(final CacheItem result) {
        setResultAndFinish(result);
    }
}
