/*
 * Screen of the feedback wizard. It reads question data and a dialog id from its arguments, and
 * the hosting BaseFeedbackActivity injects its presenter. On view creation it wires the two
 * question views to the activity's listeners, then attaches itself to the presenter. The presenter
 * calls the WizardView methods to show a two-button or multi-question dialog, report the question
 * id, clear the questions or close. Multi-question selections and typed text are saved with the
 * instance state, restored after the view is created, and pushed into the view by the next
 * showMultipleQuestion call.
 */
package ru.yandex.aon.library.search.presentation.feedback.wizard;

import android.content.Context;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import javax.inject.Inject;

import ru.yandex.aon.library.search.R;
import ru.yandex.aon.library.search.error.SearchRuntimeException;
import ru.yandex.aon.library.search.dialog.MultipleQuestionDialog;
import ru.yandex.aon.library.search.dialog.QuestionButton;
import ru.yandex.aon.library.search.dialog.BinaryQuestionDialog;
import ru.yandex.aon.library.search.dialog.SendQuestionButton;
import ru.yandex.aon.library.search.dialog.UserInputQuestionButton;
import ru.yandex.aon.library.search.presentation.feedback.BaseFeedbackActivity;
import ru.yandex.aon.library.search.presentation.transition.StatefulFragment;

public class WizardFragment extends StatefulFragment<FrameLayout> implements QuestionContract.WizardView {
    private static final String QUESTION_DATA_KEY = "qdata_key";
    private static final String QUESTION_DIALOG_ID_KEY = "question_dialog_id_key";
    /**
     * Key for the saved question-id-to-answer-index map taken from the multi-question view.
     */
    private static final String SELECTED_ANSWERS_KEY = "selected_question_answers_indexes_key";
    private static final String USER_INPUT_KEY = "user_input_key";
    @Inject
    public FeedbackWizardPresenter presenter;
    private BinaryQuestionDialogView binaryView;
    private MultipleQuestionDialogView multipleView;
    private OnAnswerClickListener binaryListener;
    private OnSendClickListener sendListener;
    private OnQuestionLoadListener loadListener;
    private String dialogId, questionData;
    /**
     * Holds restored state only; it stays null until onViewStateRestored finds a saved bundle.
     */
    private SparseArray<SelectedItemIndex> selectedAnswers;
    private CharSequence userInput;

    /**
     * Values are put into the arguments so that they come back when the fragment is re-created.
     */
    public static WizardFragment newInstance(String questionData, String dialogId) {
        Bundle arguments = new Bundle();
        arguments.putString(QUESTION_DATA_KEY, questionData);
        arguments.putString(QUESTION_DIALOG_ID_KEY, dialogId);

        WizardFragment wizardFragment = new WizardFragment();
        wizardFragment.setArguments(arguments);
        return wizardFragment;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.aon_fragment_wizard_feedback, container, false);
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        FragmentActivity activity = getActivity();
        // With no activity the listeners stay null, and the views then drop answer and send clicks
        // while showQuestionId does nothing.
        if (activity == null) {
            return;
        }
        try {
            // The host must implement all three listener interfaces; each failed cast is rethrown
            // with the host class named in the message.
            binaryListener = (OnAnswerClickListener) activity;
        } catch (ClassCastException e) {
            throw new SearchRuntimeException(activity.getClass().toString() + " must implement OnAnswerClickListener", e);
        }
        try {
            sendListener = (OnSendClickListener) activity;
        } catch (ClassCastException e) {
            throw new SearchRuntimeException(activity.getClass().toString() + " must implement OnSendClickListener", e);
        }
        try {
            loadListener = (OnQuestionLoadListener) activity;
        } catch (ClassCastException e) {
            throw new SearchRuntimeException(activity.getClass().toString() + " must implement OnQuestionLoadListener", e);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentActivity activity = getActivity();
        if (activity != null) {
            ((BaseFeedbackActivity) activity).getComponent().injectWizard(this);
        }
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Missing arguments leave both values null, and they are passed to the presenter as
            // they are.
            questionData = arguments.getString(QUESTION_DATA_KEY);
            dialogId = arguments.getString(QUESTION_DIALOG_ID_KEY);
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        binaryView = (BinaryQuestionDialogView) view.findViewById(R.id.binary_question_dialog);
        multipleView = (MultipleQuestionDialogView) view.findViewById(R.id.multiple_question_dialog);
        // The listeners from onAttach are passed down, so answers and sends go straight to the
        // activity.
        binaryView.setOnAnswerClickListener(binaryListener);
        multipleView.setOnSendClickListener(sendListener);

        // Attaching comes last so that both views and their listeners are ready before the
        // presenter calls back.
        presenter.attachView(this, questionData, dialogId);
    }

    @Override
    public final void showQuestionId(String questionId) {
        if (loadListener != null) {
            loadListener.onQuestionLoaded(questionId);
        }
    }

    @Override
    public final void showBinaryQuestion(BinaryQuestionDialog questionDialog) {
        // Calls that arrive while no view exists are ignored.
        if (binaryView != null) {
            binaryView.setBinaryQuestionDialog(questionDialog);
            binaryView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void showMultipleQuestion(MultipleQuestionDialog multipleQuestionDialog) {
        if (multipleView != null) {
            // Restored state, when present, replaces the view's state before the adapter is
            // filled, so selections and text survive re-creation.
            SparseArray sparseArray = selectedAnswers;
            CharSequence charSequence = userInput;
            if (sparseArray != null) {
                multipleView.selectedAnswers = sparseArray;
            }

            if (charSequence != null) {
                multipleView.userInput = charSequence;
            }

            multipleView.question = multipleQuestionDialog;
            UserInputQuestionButton userInputQuestion = null;
            // Scans every button. A send button shows the send control with its id as the label; a
            // user-input button becomes the free-text row, and if there are several, the last one
            // is used.
            for (QuestionButton questionButton : multipleQuestionDialog.getButtons()) {
                if (questionButton instanceof SendQuestionButton) {
                    // The button starts disabled, and updateSendButton then enables it if the
                    // restored state already has a selection or text.
                    multipleView.sendButton.setEnabled(false);
                    multipleView.sendButton.setVisibility(View.VISIBLE);
                    multipleView.sendButton.setText(questionButton.getId());
                    multipleView.updateSendButton();
                } else if (questionButton instanceof UserInputQuestionButton) {
                    userInputQuestion = (UserInputQuestionButton) questionButton;
                }
            }
            multipleView.answerAdapter.setData(multipleQuestionDialog.getQuestions(),
                    multipleView.selectedAnswers,
                    userInputQuestion,
                    multipleView.userInput.toString());
            // tell the adapter's observers that the data changed
            multipleView.answerAdapter.notifyDataSetChanged();
            // The answer list was hidden in the view's constructor, so it becomes visible only
            // once data is set.
            multipleView.answersView.setVisibility(View.VISIBLE);
            multipleView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void clearQuestions() {
        if (binaryView != null) {
            binaryView.setVisibility(View.GONE);
            multipleView.setVisibility(View.GONE);
        }
    }

    @Override
    public final void hideMessage() {
        hideError();
    }

    @Override
    public final void close() {
        final FragmentActivity activity = getActivity();
        if (activity != null) {
            // Closing is handed to the activity's back handling.
            activity.onBackPressed();
        }
    }

    public interface OnQuestionLoadListener {
        void onQuestionLoaded(String questionId);
    }

    @Override
    public final void onViewStateRestored(Bundle savedInstanceState) {
        // This runs after onViewCreated, so the restored values reach the view only through a
        // later showMultipleQuestion call.
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            selectedAnswers = savedInstanceState.getSparseParcelableArray(SELECTED_ANSWERS_KEY);
            userInput = savedInstanceState.getCharSequence(USER_INPUT_KEY);
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (multipleView != null) {
            // Saves the view's live selection map and text while a view exists.
            outState.putSparseParcelableArray(SELECTED_ANSWERS_KEY, multipleView.getSelectedAnswersIndexes());
            outState.putCharSequence(USER_INPUT_KEY, multipleView.getCurrentUserInput());
        }
    }

    @Override
    public final void onDestroyView() {
        // The presenter is detached before the views are dropped, so it stops calling into them.
        presenter.detachView(this);
        binaryView = null;
        multipleView = null;
        super.onDestroyView();
    }

    @Override
    public void onClick(View view) {
        // Only the retry button is handled; it resubmits the feedback through the presenter.
        if (view.getId() == R.id.retry_button) {
            presenter.submitFeedback();
        }
    }
}
