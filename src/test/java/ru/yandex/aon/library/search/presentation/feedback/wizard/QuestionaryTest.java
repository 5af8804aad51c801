/*
 * Checks that the feedback wizard presenter turns a questionary qdata into question dialogs, and
 * that it reports errors for unknown input. Each presenter comes from the feedback component's
 * injection into a fresh WizardFragment. A test attaches the RecordingView, whose callbacks store
 * the last dialog or error message in the two shared atomic references, and then polls those
 * references with await. Each reference is cleared before the next attachView, so the following
 * await waits for a new result instead of returning the previous one.
 */
package ru.yandex.aon.library.search.presentation.feedback.wizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;

import ru.yandex.aon.library.search.CallerIdTestBase;
import ru.yandex.aon.library.search.QuietView;
import ru.yandex.aon.library.search.WhoCalls;
import ru.yandex.aon.library.search.dialog.BinaryQuestionDialog;
import ru.yandex.aon.library.search.dialog.Dialog;
import ru.yandex.aon.library.search.dialog.MultipleQuestionDialog;
import ru.yandex.aon.library.search.dialog.SendQuestionButton;
import ru.yandex.aon.library.search.dialog.UserInputQuestionButton;

/** Questionary: the questions of the questionary named by a number's qdata, as the wizard asks for them. */
public class QuestionaryTest extends CallerIdTestBase {
    /**
     * The same phone number appears in the expected question texts asserted below.
     */
    private static final String QDATA = "{\"questionary\":{\"name\":\"spam\",\"phone\":\"+74957654321\"}}";

    /**
     * Atomic references, so values written by the view callbacks are visible to the await that
     * polls them.
     */
    private final AtomicReference<Dialog> shown = new AtomicReference<>();
    private final AtomicReference<String> error = new AtomicReference<>();
    // presenters hold their view weakly
    private final RecordingView view = new RecordingView();

    /**
     * Injects a new WizardFragment and returns whatever presenter the component graph put into its
     * presenter field.
     */
    private FeedbackWizardPresenter presenter() {
        WizardFragment fragment = new WizardFragment();
        WhoCalls.getSubcomponent().getFeedbackComponent().build().injectWizard(fragment);
        return fragment.presenter;
    }

    @Test
    public void questionsOfTheQdataAreFetchedAndMapped() {
        FeedbackWizardPresenter presenter = presenter();
        presenter.attachView(view, QDATA, null);
        // With a null dialog id the presenter shows the questionary's start question. The cast
        // fails if that question is not a binary one.
        BinaryQuestionDialog start = (BinaryQuestionDialog) await(shown::get);
        assertEquals("Was +74957654321 spam?", start.getText());
        assertEquals("Yes", start.getPositiveAnswer().getText());
        // The negative answer's next id, "who", is the dialog id passed to the second attachView.
        assertEquals("who", start.getNegativeAnswer().getNext());

        // Cleared so that the await below waits for the next dialog instead of returning the start
        // question again.
        shown.set(null);
        // Attaching the same view again with a dialog id moves the wizard to that dialog.
        presenter.attachView(view, QDATA, start.getNegativeAnswer().getNext());
        MultipleQuestionDialog who = (MultipleQuestionDialog) await(shown::get);
        assertEquals("Who called from +74957654321?", who.getQuestions().get(0).getText());
        assertEquals(2, who.getQuestions().get(0).getAnswers().size());
        // The button order is fixed: the send button first, then the user-input button.
        assertTrue(who.getButtons().get(0) instanceof SendQuestionButton);
        assertTrue(who.getButtons().get(1) instanceof UserInputQuestionButton);
    }

    @Test
    public void unknownDialogAndUnknownQdataGiveErrors() {
        // A dialog id that names no dialog of the questionary must end in showError.
        presenter().attachView(view, QDATA, "missing");
        assertNotNull(await(error::get));

        // Cleared so that the second await needs a new error message and does not pass on the
        // first one.
        error.set(null);
        // A questionary name with no matching questionary must also end in showError.
        presenter().attachView(view, "{\"questionary\":{\"name\":\"none\"}}", null);
        assertNotNull(await(error::get));
    }

    private final class RecordingView extends QuietView implements QuestionContract.WizardView {
        @Override
        public void showBinaryQuestion(BinaryQuestionDialog questionDialog) {
            shown.set(questionDialog);
        }

        @Override
        public void showMultipleQuestion(MultipleQuestionDialog multipleQuestionDialog) {
            shown.set(multipleQuestionDialog);
        }

        @Override
        public void showError(String errorMessage) {
            error.set(errorMessage);
        }

        @Override
        public void showQuestionId(String questionId) {
        }

        @Override
        public void clearQuestions() {
        }

        @Override
        public void hideMessage() {
        }

        @Override
        public void close() {
        }
    }
}
