/*
 * Single-choice list of the answers to one question. selectedIndex holds the chosen position, or
 * -1 for none. A tap on a row toggles the choice, rebinds every row so their states match, then
 * reports the new index to the listener given at construction.
 */
package ru.yandex.aon.library.search.presentation.feedback.wizard;

import ru.yandex.aon.library.search.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import ru.yandex.aon.library.search.dialog.Answer;

final class AnswerAdapter extends RecyclerView.Adapter {
    private final List<Answer> answers;
    /**
     * -1 means no answer chosen; otherwise it is a position in answers.
     */
    private int selectedIndex;
    private final OnItemClickListener listener;

    AnswerAdapter(List<Answer> list, int i, OnItemClickListener onItemClickListener) {
        answers = list;
        selectedIndex = i;
        listener = onItemClickListener;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        AnswerViewHolder answerViewHolder = (AnswerViewHolder) viewHolder;
        Answer answer = answers.get(i);
        TextView textView = answerViewHolder.title;
        textView.setText(answer.getText());
        // With nothing chosen, each row is unselected and enabled; once one is chosen, that row is
        // marked selected and every other row is disabled.
        if (selectedIndex == -1) {
            textView.setSelected(false);
            textView.setEnabled(true);
        } else if (selectedIndex == i) {
            answerViewHolder.itemView.setSelected(true);
        } else {
            answerViewHolder.itemView.setEnabled(false);
        }
    }

    private void selectAnswer(int i) {
        // Tapping the chosen row again clears it. For example, with 2 selected, tapping 2 gives
        // -1, while tapping 0 gives 0.
        selectedIndex = selectedIndex == i ? -1 : i;
        // tell the adapter's observers that the data changed
        notifyDataSetChanged();
        // The listener receives -1 when the choice was cleared.
        listener.onItemClick(selectedIndex);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new AnswerViewHolder(
                LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.aon_feedback_answer_item, viewGroup, false),
                (position) -> selectAnswer(position)
        );
    }

    @Override
    public final int getItemCount() {
        return answers.size();
    }

    static final class AnswerViewHolder extends RecyclerView.ViewHolder {
        final TextView title;

        AnswerViewHolder(View view, final OnItemClickListener onItemClickListener) {
            super(view);
            // The holder looks up its adapter position at click time, so the index matches the row
            // even after rebinding.
            view.setOnClickListener(view1 -> onItemClicked(onItemClickListener, view1));
            title = (TextView) view.findViewById(R.id.feedback_answer);
        }

        private void onItemClicked(OnItemClickListener onItemClickListener, View view) {
            onItemClickListener.onItemClick(getAdapterPosition());
        }
    }

    interface OnItemClickListener {
        void onItemClick(int i);
    }
}
