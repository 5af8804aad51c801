/*
 * Receives the collected answers and text when send is pressed.
 */
package ru.yandex.aon.library.search.presentation.feedback.wizard;

import ru.yandex.aon.library.search.dialog.QuestionDialogSendEvent;

public interface OnSendClickListener {
    void onSendClick(QuestionDialogSendEvent questionDialogSendEvent);
}
