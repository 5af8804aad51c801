/*
 * What the feedback wizard presenter can ask of its screen: show a two-button or multi-question
 * dialog, report a loaded question id, clear questions, hide a message, or close.
 */
package ru.yandex.aon.library.search.presentation.feedback.wizard;

import ru.yandex.aon.library.search.dialog.MultipleQuestionDialog;
import ru.yandex.aon.library.search.dialog.BinaryQuestionDialog;
import ru.yandex.aon.library.search.presentation.transition.BaseView;

public interface QuestionContract {
    interface WizardView extends BaseView {

        void showBinaryQuestion(BinaryQuestionDialog questionDialog);

        void showMultipleQuestion(MultipleQuestionDialog multipleQuestionDialog);

        void showQuestionId(String questionId);

        void clearQuestions();

        void hideMessage();

        void close();
    }
}
