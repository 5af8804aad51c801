/*
 * Receives the full current text of the input field each time it changes.
 */
package ru.yandex.aon.library.search.presentation.feedback.wizard;

public interface TextChangeListener {
    void onTextChanged(CharSequence input);
}
