/*
 * Shows a list of questions and an optional free-text field through QuestionAdapter, with a send
 * button. The adapter reports answer picks and text edits back to this view. Picks are stored in
 * selectedAnswers, keyed by question id, and text in userInput; both decide whether send is
 * enabled and both go into the QuestionDialogSendEvent. The fields are package-visible because
 * WizardFragment sets question, restored state and adapter data directly before showing the view.
 */
package ru.yandex.aon.library.search.presentation.feedback.wizard;

import ru.yandex.aon.library.search.R;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import ru.yandex.aon.library.common.utils.DebouncedClick;
import ru.yandex.aon.library.search.dialog.Answer;
import ru.yandex.aon.library.search.dialog.MultipleQuestionDialog;
import ru.yandex.aon.library.search.dialog.QuestionDialogSendEvent;

public class MultipleQuestionDialogView extends FrameLayout implements SelectionListener, TextChangeListener {
    QuestionAdapter answerAdapter;
    Button sendButton;
    RecyclerView answersView;
    MultipleQuestionDialog question;

    /**
     * Maps a question id to the index of its chosen answer; a question with nothing chosen has no
     * entry.
     */
    SparseArray<SelectedItemIndex> selectedAnswers = new SparseArray<>();
    CharSequence userInput = "";
    private OnSendClickListener sendListener;

    public MultipleQuestionDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
        final View layout = inflate(context, R.layout.aon_feedback_multiple_question_dialog_view, this);
        // This view is both the selection listener and the text listener, so adapter callbacks
        // update the state here.
        answerAdapter = new QuestionAdapter(this, this);
        answersView = (RecyclerView) layout.findViewById(R.id.multiple_dialog_content_view);
        answersView.setAdapter(answerAdapter);
        answersView.setHasFixedSize(true);
        answersView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Stays hidden until WizardFragment fills the adapter and shows it.
        answersView.setVisibility(View.GONE);

        sendButton = (Button) layout.findViewById(R.id.multiple_dialog_send_button);
        sendButton.setOnClickListener(DebouncedClick.debounce((view) -> onSendClick(view)));
    }

    private void onSendClick(View view) {
        if (sendListener != null) {
            List<Answer> answers = new ArrayList<>();
            // Each stored question id is used as the position in getQuestions(), and the stored
            // index as the position in that question's answers.
            for (int i = 0; i < selectedAnswers.size(); i++) {
                int questionId = selectedAnswers.keyAt(i);
                int answerIndex = selectedAnswers.get(questionId).getIndex();
                Answer userAnswer = question.getQuestions().get(questionId).getAnswers().get(answerIndex);
                // Null answers are skipped, so the event can list fewer answers than there are
                // selections.
                if (userAnswer != null) {
                    answers.add(userAnswer);
                }
            }
            // question must be set before send is clicked; the text goes out as a String even when
            // empty.
            QuestionDialogSendEvent event = new QuestionDialogSendEvent(question.getId(), question.getFinishMessage(), answers, userInput.toString());
            sendListener.onSendClick(event);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        answersView = null;
        sendButton = null;
        super.onDetachedFromWindow();
    }

    @Override
    public void onTextChanged(CharSequence text) {
        userInput = text;
        updateSendButton();
    }

    public void setOnSendClickListener(OnSendClickListener listener) {
        sendListener = listener;
    }

    final void updateSendButton() {
        // Send is enabled as soon as one answer is chosen or any text is typed. With no selections
        // and empty text, it is disabled.
        sendButton.setEnabled(selectedAnswers.size() != 0 || userInput.length() != 0);
    }

    @Override
    public final void onAnswerSelected(int id, SelectedItemIndex index) {
        // A null index means the choice was cleared, so the question's entry is removed.
        if (index != null) {
            selectedAnswers.put(id, index);
        } else {
            selectedAnswers.remove(id);
        }
        updateSendButton();
    }

    /**
     * Returns the live map rather than a copy, so WizardFragment saves the current state.
     */
    public SparseArray<SelectedItemIndex> getSelectedAnswersIndexes() {
        return selectedAnswers;
    }

    public CharSequence getCurrentUserInput() {
        return userInput;
    }
}
