/*
 * Renders a two-answer feedback question row in the call details list and reports the chosen
 * answer to an OnAnswerClickListener. onBindViewHolder takes the BinaryQuestionDialog of a
 * FeedbackCallDetailsItem and, when one is present, has the holder fill the question text and two
 * answer buttons. A tap wraps the chosen answer with the question's id and finish message in a
 * QuestionDialogAnswerEvent. The event goes to the listener given at construction, which each
 * holder receives when it is created.
 */
package ru.yandex.aon.library.search.presentation.calldetails.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hannesdorfmann.adapterdelegates4.AdapterDelegate;

import java.util.List;

import ru.yandex.aon.library.common.utils.DebouncedClick;
import ru.yandex.aon.library.search.R;
import ru.yandex.aon.library.search.calls.detail.BaseCallDetailsItem;
import ru.yandex.aon.library.search.calls.detail.FeedbackCallDetailsItem;
import ru.yandex.aon.library.search.dialog.Answer;
import ru.yandex.aon.library.search.dialog.QuestionDialogAnswerEvent;
import ru.yandex.aon.library.search.dialog.BinaryQuestionDialog;
import ru.yandex.aon.library.search.presentation.feedback.wizard.OnAnswerClickListener;

public final class FeedbackWizardDelegate extends AdapterDelegate {

    @NonNull
    private final OnAnswerClickListener listener;

    public FeedbackWizardDelegate(@NonNull OnAnswerClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(
                R.layout.aon_call_details_item_feedback,
                parent,
                false
        );
        // The listener is handed to each holder, so answer taps reach it without going back
        // through the delegate.
        return new FeedbackWizardViewHolder(view, listener);
    }

    @Override
    public final void onBindViewHolder(@NonNull Object data,
                        int i,
                        @NonNull RecyclerView.ViewHolder holder, List payloads) {
        // The cast checks the concrete type. Only info is read afterwards, and that field is
        // reachable through BaseCallDetailsItem.
        final BaseCallDetailsItem item = (FeedbackCallDetailsItem) ((List<?>) data).get(i);
        final FeedbackWizardViewHolder wizardHolder = (FeedbackWizardViewHolder) holder;
        final BinaryQuestionDialog openQuestion = item.info.questionDialog;
        // With no question, bind is skipped and the holder's views are not touched.
        if (openQuestion != null) {
            wizardHolder.bind(openQuestion);
        }
    }

    @Override
    public final boolean isForViewType(@NonNull Object data, int i) {
        return ((List<?>) data).get(i) instanceof FeedbackCallDetailsItem;
    }

    /**
     * Holds the question text and the two answer buttons, plus the listener that receives every
     * answer from this row.
     */
    static final class FeedbackWizardViewHolder extends RecyclerView.ViewHolder {
        @NonNull
        final TextView questionView;
        @NonNull
        final TextView positiveButton;
        @NonNull
        final TextView negativeButton;
        @NonNull
        private final OnAnswerClickListener wizardListener;

        FeedbackWizardViewHolder(@NonNull View itemView,
                                 @NonNull OnAnswerClickListener wizardListener) {
            super(itemView);
            positiveButton = itemView.findViewById(R.id.feedback_positive_button);
            negativeButton = itemView.findViewById(R.id.feedback_negative_button);
            questionView = itemView.findViewById(R.id.feedback_question);
            this.wizardListener = wizardListener;
        }

        /**
         * Builds the event from the question's id and finish message plus the chosen answer, then
         * hands it to the listener.
         */
        private void submitAnswer(@NonNull BinaryQuestionDialog question,
                                  @NonNull Answer answer) {
            QuestionDialogAnswerEvent ans = new QuestionDialogAnswerEvent(question.getId(), question.getFinishMessage(), answer);
            wizardListener.onAnswerClick(ans);
        }

        /**
         * Both button handlers pass straight through to submitAnswer; they differ only in which
         * answer they were bound with.
         */
        private void onNegativeButtonClick(
                @NonNull BinaryQuestionDialog question,
                @NonNull Answer answer,
                View v) {
            submitAnswer(question, answer);
        }

        private void onPositiveButtonClick(
                @NonNull BinaryQuestionDialog question,
                @NonNull Answer answer,
                View v) {
            submitAnswer(question, answer);
        }

        /**
         * Listeners are replaced on each bind and capture this question and its answers, so a
         * recycled holder submits for the question it now shows. For each button, the text and the
         * listener are independent setters, so their order does not matter.
         */
        final void bind(@NonNull BinaryQuestionDialog question) {
            questionView.setText(question.getText());
            final Answer positiveAnswer = question.getPositiveAnswer();
            positiveButton.setText(positiveAnswer.getText());
            positiveButton.setOnClickListener(DebouncedClick.debounce(view -> {
                onPositiveButtonClick(question, positiveAnswer, view);
            }));
            final Answer negativeAnswer = question.getNegativeAnswer();
            negativeButton.setOnClickListener(DebouncedClick.debounce(view -> {
                onNegativeButtonClick(question, negativeAnswer, view);
            }));
            negativeButton.setText(negativeAnswer.getText());
        }
    }
}
