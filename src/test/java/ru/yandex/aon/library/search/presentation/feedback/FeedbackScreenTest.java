/*
 * Builds the feedback activity from createIntent with the spam number, no answer event and the
 * questionary data. It then clicks through the questions as a user would. The answers are read
 * from the CacheItem in the result intent that the finished activity leaves.
 */
package ru.yandex.aon.library.search.presentation.feedback;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

import ru.yandex.aon.library.search.CallerIdTestBase;
import ru.yandex.aon.library.search.ScreenHost;
import ru.yandex.aon.library.search.feedback.CacheItem;

/** In-app feedback: the feedback screen asks the questionary's questions and returns the answers. */
public class FeedbackScreenTest extends CallerIdTestBase {
    private static final String SPAM = "+74957654321";
    /**
     * The same questionary string the lookup returns for the spam number.
     */
    private static final String QDATA = "{\"questionary\":{\"name\":\"spam\",\"phone\":\"+74957654321\"}}";

    @Test
    public void questionsAreAnsweredAndTheFeedbackReturned() {
        Activity activity = Robolectric.buildActivity(InternalFeedbackActivity.class,
            InternalFeedbackActivity.createIntent(context, phone(SPAM), null, QDATA)).setup().get();
        View root = activity.getWindow().getDecorView();
        // The questions appear asynchronously, so each first click waits for its answer text to
        // show.
        ScreenHost.click(await(() -> ScreenHost.text(root, "No")));
        ScreenHost.click(await(() -> ScreenHost.text(root, "Bank")));
        // a change of mind: the answer is unselected, and another one taken
        ScreenHost.click(ScreenHost.text(root, "Bank"));
        ScreenHost.click(ScreenHost.text(root, "Shop"));
        // Sending finishes the activity, but not at once, hence the wait.
        ScreenHost.click(ScreenHost.text(root, "Send"));
        ScreenHost.awaitFinish(activity);

        CacheItem feedback = shadowOf(activity).getResultIntent().getParcelableExtra("feedback_key");
        Map<String, String> answers = new HashMap<>();
        answers.put("spam", "no");
        answers.put("category", "shop");
        // Answers are keyed by question name with lowercase values, and the unselected "Bank" is
        // absent.
        assertEquals(answers, feedback.answers);
    }
}
