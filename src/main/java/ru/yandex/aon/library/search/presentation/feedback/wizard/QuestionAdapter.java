/*
 * Outer list for the multi-question view. Each question gets a row of type 0 holding a nested
 * answer list driven by its own AnswerAdapter. When a UserInputQuestionButton is set, one trailing
 * text-input row of type 1 follows the questions. setData rebuilds the per-question adapters from
 * the saved selections, and the caller must then notify the change. Answer picks and text edits go
 * to the SelectionListener and TextChangeListener given at construction. All nested lists share
 * one RecycledViewPool, so answer rows can be reused across questions.
 */
package ru.yandex.aon.library.search.presentation.feedback.wizard;

import ru.yandex.aon.library.search.R;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ru.yandex.aon.library.search.dialog.Question;
import ru.yandex.aon.library.search.dialog.UserInputQuestionButton;

final class QuestionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final SelectionListener answerListener;
    /**
     * Shared by every question row's answer list, so answer item views are reused from one
     * question to another.
     */
    private final RecyclerView.RecycledViewPool viewPool;
    private final TextChangeListener textListener;
    /**
     * Holds one AnswerAdapter per question in the same order as questions, so position i in both
     * lists refers to the same question.
     */
    private final List<AnswerAdapter> items;
    private List<Question> questions;
    private CharSequence userInput;
    /**
     * Optional; while it is null the input row is left out of getItemCount.
     */
    private UserInputQuestionButton question;

    static final class InputWatcher implements TextWatcher {
        private final TextChangeListener listener;

        @Override
        public final void afterTextChanged(Editable editable) {
        }

        @Override
        public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        }

        InputWatcher(TextChangeListener textChangeListener) {
            listener = textChangeListener;
        }

        @Override
        public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            // Forwards the full current text on every change, not only after editing ends.
            if (charSequence != null) {
                listener.onTextChanged(charSequence);
            }
        }
    }

    static final class UserInputViewHolder extends RecyclerView.ViewHolder {
        final EditText input;

        UserInputViewHolder(View view, TextChangeListener textChangeListener) {
            super(view);
            input = (EditText) view.findViewById(R.id.feedback_user_input);
            // The watcher stays attached for the holder's whole life, so the setText call during
            // binding also reports the text back through the listener.
            input.addTextChangedListener(new InputWatcher(textChangeListener));
        }
    }

    static final class QuestionViewHolder extends RecyclerView.ViewHolder {
        final QuestionItemView questionView;

        QuestionViewHolder(QuestionItemView questionItemView) {
            super(questionItemView);
            questionView = questionItemView;
        }
    }

    QuestionAdapter(SelectionListener selectionListener, TextChangeListener textChangeListener) {
        questions = Collections.emptyList();
        items = new ArrayList<>();
        userInput = "";
        answerListener = selectionListener;
        textListener = textChangeListener;
        viewPool = new RecyclerView.RecycledViewPool();
        viewPool.clear();
    }

    public final void setData(List<Question> list, SparseArray<SelectedItemIndex> selectedAnswers, UserInputQuestionButton userInputQuestion,
                              String userInput) {
        questions = list;
        question = userInputQuestion;
        this.userInput = userInput;
        // Old adapters are dropped, so selections come only from selectedAnswers, not from an
        // earlier setData call.
        items.clear();
        for (Question question : list) {
            // A question without an entry gets -1, meaning nothing is chosen. For example, the map
            // {3: 1} gives index 1 to the question with id 3 and -1 to every other question.
            int index = selectedAnswers.get(question.getId(), new SelectedItemIndex(-1)).getIndex();
            AnswerAdapter adapter = new AnswerAdapter(
                    question.getAnswers(),
                    index,
                    ((selectedIndex) -> notifyAnswer(question, selectedIndex))
            );
            items.add(adapter);
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Any holder that is not a question row must be the input row; without an input question
        // it stays unbound.
        if (!(holder instanceof QuestionViewHolder)) {
            if (question == null) {
                return;
            }
            if (holder instanceof UserInputViewHolder) {
                UserInputViewHolder userInputVh = (UserInputViewHolder) holder;
                userInputVh.input.setHint(question.getText());
                // Restores the latest stored text, which setData or earlier edits put into
                // userInput.
                userInputVh.input.setText(userInput);
                return;
            }
            throw new IllegalStateException("Invalid view type");
        }
        QuestionViewHolder questionVh = (QuestionViewHolder) holder;
        QuestionItemView questionItemView = questionVh.questionView;
        // Positions below questions.size() are question rows, so both lookups stay in range.
        Question question = questions.get(position);
        AnswerAdapter answerAdapter = items.get(position);
        questionItemView.title.setText(question.getText());
        RecyclerView answersView = questionItemView.answersView;
        // swap in this question's answers and lay the list out again
        answersView.swapAdapter(answerAdapter, false);
    }

    private void notifyAnswer(Question question, int index) {
        // A -1 from a cleared choice becomes null, which tells the listener to remove the entry.
        answerListener.onAnswerSelected(question.getId(), index == -1 ? null : new SelectedItemIndex(index));
    }

    @Override
    public final int getItemViewType(int position) {
        // The row just past the last question is the input row. With 3 questions, positions 0 to 2
        // are type 0 and position 3 is type 1.
        return position == questions.size() ? 1 : 0;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            QuestionItemView questionItemView = new QuestionItemView(parent.getContext());
            // Each new question row joins the shared pool before any adapter is swapped in.
            questionItemView.setSharedPool(viewPool);
            return new QuestionViewHolder(questionItemView);
        }
        if (viewType == 1) {
            return new UserInputViewHolder(
                    LayoutInflater.from(parent.getContext()).inflate(
                            R.layout.aon_feedback_user_input_item,
                            parent,
                            false
                    ),
                    (sequence) -> onUserInputChanged(sequence)
            );
        }
        throw new IllegalStateException("Invalid view type");
    }

    private void onUserInputChanged(CharSequence charSequence) {
        // The text is kept here so that rebinding the input row restores what was typed.
        userInput = charSequence;
        textListener.onTextChanged(charSequence);
    }

    @Override
    public final int getItemCount() {
        // For example, 3 questions plus an input question give 4 rows; without the input question
        // there are 3.
        int extra = (this.question == null) ? 0 : 1;
        return extra + this.questions.size();
    }
}
