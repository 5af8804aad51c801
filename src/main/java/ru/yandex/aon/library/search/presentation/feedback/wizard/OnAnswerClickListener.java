/*
 * Receives the answer event when a two-button question is answered.
 */
package ru.yandex.aon.library.search.presentation.feedback.wizard;

import ru.yandex.aon.library.search.dialog.QuestionDialogAnswerEvent;

public interface OnAnswerClickListener {
    void onAnswerClick(QuestionDialogAnswerEvent answerEvent);
}
