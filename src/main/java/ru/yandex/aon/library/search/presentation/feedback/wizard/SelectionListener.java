/*
 * Receives a question id and its chosen answer index, or null once the choice is cleared.
 */
package ru.yandex.aon.library.search.presentation.feedback.wizard;

public interface SelectionListener {
    void onAnswerSelected(int id, SelectedItemIndex index);
}
