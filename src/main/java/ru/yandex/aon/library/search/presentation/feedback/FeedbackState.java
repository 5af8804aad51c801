/*
 * Immutable holder for the feedback answers and question dialog IDs, used when saving and
 * restoring activity state. A null list becomes an empty list, so readers never need a null check.
 * Equality and hash code depend on both lists, element by element and in order.
 */
package ru.yandex.aon.library.search.presentation.feedback;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Collections;
import java.util.List;

import ru.yandex.aon.library.search.dialog.Answer;

public final class FeedbackState {

    @NonNull
    final List<Answer> answers;
    @NonNull
    final List<String> questionDialogIds;

    private FeedbackState(@Nullable final List<Answer> answers,
                          @Nullable final List<String> questionDialogIds) {
        // unmodifiableList wraps the list without copying it, so later changes to the source, such
        // as the presenter's live lists, show through; callers that need a snapshot must copy, as
        // onSaveInstanceState does.
        this.answers = answers == null
            ? Collections.emptyList() : Collections.unmodifiableList(answers);
        this.questionDialogIds = questionDialogIds == null
            ? Collections.emptyList() : Collections.unmodifiableList(questionDialogIds);
    }

    public static FeedbackState of(@Nullable List<Answer> answers,
                                   @Nullable List<String> questionDialogIds) {
        return new FeedbackState(answers, questionDialogIds);
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        final FeedbackState that = (FeedbackState) o;

        // List equality depends on order, so [a, b] and [b, a] give unequal states.
        if (!answers.equals(that.answers)) return false;
        return questionDialogIds.equals(that.questionDialogIds);

    }

    @Override
    public int hashCode() {
        int result = answers.hashCode();
        result = 31 * result + questionDialogIds.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "FeedbackState{" +
            "answers=" + answers +
            ", questionDialogIds=" + questionDialogIds +
            '}';
    }
}
