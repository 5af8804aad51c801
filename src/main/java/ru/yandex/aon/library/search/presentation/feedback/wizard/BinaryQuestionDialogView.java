/*
 * Displays one question with two answer buttons. setBinaryQuestionDialog fills the title and both
 * labels, and wires each button to a handler that builds an event only when a listener has been
 * set through setOnAnswerClickListener. The view references are cleared on detach, so setup must
 * happen while the view is attached.
 */
package ru.yandex.aon.library.search.presentation.feedback.wizard;

import ru.yandex.aon.library.search.R;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ru.yandex.aon.library.common.utils.DebouncedClick;
import ru.yandex.aon.library.search.dialog.Answer;
import ru.yandex.aon.library.search.dialog.QuestionDialogAnswerEvent;
import ru.yandex.aon.library.search.dialog.BinaryQuestionDialog;

/**
 * Two-button question view; each button reports its own Answer, with the dialog id and finish
 * message, as one QuestionDialogAnswerEvent.
 */
public class BinaryQuestionDialogView extends RelativeLayout {
    private TextView title;
    private TextView negativeButton;
    private TextView positiveButton;
    private OnAnswerClickListener answerListener;

    public BinaryQuestionDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflates into this view itself, so the title and both buttons are looked up once and
        // must exist in that layout.
        final View layout = inflate(context, R.layout.aon_feedback_binary_question_dialog_view, this);
        title = (TextView) layout.findViewById(R.id.binary_dialog_title);
        positiveButton = (TextView) layout.findViewById(R.id.binary_dialog_positive_answer_button);
        negativeButton = (TextView) layout.findViewById(R.id.binary_dialog_negative_answer_button);
    }

    private void onNegativeClick(BinaryQuestionDialog dialog, Answer negativeAnswer, View view) {
        reportAnswer(dialog, negativeAnswer);
    }

    private void onPositiveClick(BinaryQuestionDialog dialog, Answer positiveAnswer, View view) {
        reportAnswer(dialog, positiveAnswer);
    }

    private void reportAnswer(BinaryQuestionDialog dialog, Answer answer) {
        // Clicks made before a listener is set are dropped.
        if (answerListener != null) {
            // The id and finish message are read at click time from the dialog captured when the
            // buttons were set up.
            QuestionDialogAnswerEvent event = new QuestionDialogAnswerEvent(dialog.getId(), dialog.getFinishMessage(), answer);
            answerListener.onAnswerClick(event);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // After this, setBinaryQuestionDialog would throw on the nulled views.
        title = null;
        positiveButton = null;
        negativeButton = null;
        super.onDetachedFromWindow();
    }

    /**
     * Each call replaces both click listeners, so clicks report answers from the most recently set
     * dialog.
     */
    public void setBinaryQuestionDialog(final BinaryQuestionDialog dialog) {
        title.setText(dialog.getText());

        final Answer positiveAnswer = dialog.getPositiveAnswer();
        positiveButton.setText(positiveAnswer.getText());
        // The lambda captures this dialog and answer, so a later call cannot change what an
        // existing click reports.
        positiveButton.setOnClickListener(DebouncedClick.debounce(view -> onPositiveClick(dialog, positiveAnswer, view)));

        final Answer negativeAnswer = dialog.getNegativeAnswer();
        negativeButton.setText(negativeAnswer.getText());
        negativeButton.setOnClickListener(DebouncedClick.debounce(view -> onNegativeClick(dialog, negativeAnswer, view)));
    }

    public void setOnAnswerClickListener(OnAnswerClickListener listener) {
        answerListener = listener;
    }
}
