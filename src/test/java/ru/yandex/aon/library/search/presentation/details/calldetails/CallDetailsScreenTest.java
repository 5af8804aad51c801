/*
 * Runs the call details screen inside ScreenHost for the spam number. The first test covers the
 * host actions and the long-press copy. It then answers the question row, which starts the
 * feedback activity for a result. The test builds that activity from the same intent and waits
 * until it finishes. Next it hands its result back to the host and checks the tags shown and the
 * edit row's intent. The second test checks how the presenter's error provider describes each kind
 * of error, and which errors reach the host's error listener.
 */
package ru.yandex.aon.library.search.presentation.details.calldetails;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;
import java.util.Collections;
import java.util.concurrent.TimeoutException;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import ru.yandex.aon.library.common.model.PhoneNumber;
import ru.yandex.aon.library.common.model.UserCall;
import ru.yandex.aon.library.search.CallerIdTestBase;
import ru.yandex.aon.library.search.R;
import ru.yandex.aon.library.search.ScreenHost;
import ru.yandex.aon.library.search.WhoCalls;
import ru.yandex.aon.library.search.presentation.common.ErrorMessageProvider;
import ru.yandex.aon.library.search.presentation.feedback.InternalFeedbackActivity;

/**
 * Call details and their feedback question: the call details screen in a host activity hands its actions to the host; its
 * question row opens the feedback with the answer, and the feedback that comes back shows its tags.
 */
public class CallDetailsScreenTest extends CallerIdTestBase {
    /**
     * The number the test server marks as spam, titled "Spam".
     */
    private static final String SPAM = "+74957654321";

    @Test
    public void answeredQuestionSendsTheFeedbackAndShowsItsTags() {
        UserCall.Builder call = UserCall.missed();
        call.phone = phone(SPAM);
        ScreenHost host = ScreenHost.show(CallDetailsFragment.newInstance(call.build()));
        View root = host.getWindow().getDecorView();
        // The lookup is asynchronous; waiting for the "Spam" text makes sure the info row is on
        // screen before anything is clicked.
        await(() -> ScreenHost.text(root, "Spam"));
        ScreenHost.click(ScreenHost.text(root, context.getString(R.string.aon_search)));
        assertEquals(SPAM, ((PhoneNumber) host.handedOn.get(0)).raw);
        View info = ScreenHost.text(root, "Spam");
        // Climbs from the title text to the RecyclerView's direct child, the whole row, which is
        // the view that handles the long click.
        while (!(info.getParent() instanceof RecyclerView)) {
            info = (View) info.getParent();
        }
        info.performLongClick();
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard gets the normalized form of the number, which can differ from the raw
        // string.
        assertEquals(phone(SPAM).getNormalized(), clipboard.getPrimaryClip().getItemAt(0).getText());

        ScreenHost.click(ScreenHost.text(root, "Yes"));
        // The answer starts the feedback screen for a result. The recorded intent is used both to
        // build that activity and to deliver its result back to the host.
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        // the feedback screen replays the given answer, sends it and returns the feedback
        Activity feedback = Robolectric.buildActivity(InternalFeedbackActivity.class, started.intent).setup().get();
        // The feedback activity sends the answer on its own and then finishes. Waiting for that
        // makes the server's feedback count final.
        ScreenHost.awaitFinish(feedback);
        assertEquals(1, server.feedbackCount(SPAM));
        // Delivers the feedback activity's result intent to the host as RESULT_OK for the original
        // request, as the system would.
        shadowOf(host).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(feedback).getResultIntent());
        // Lowercase "spam" is the tag from the returned feedback, not the "Spam" title that was
        // already on screen.
        await(() -> ScreenHost.text(root, "spam"));
        // Once the feedback is shown, the question row with its "Yes" answer is gone.
        assertNull(ScreenHost.text(root, "Yes"));
        // the row of the feedback opens the feedback again, from its first question
        ScreenHost.click(ScreenHost.text(root, context.getString(R.string.aon_feedback_edit)));
        Intent edit = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(InternalFeedbackActivity.class.getName(), edit.getComponent().getClassName());
        // These are the extra keys the feedback screen reads. The qdata is the same questionary
        // string that the lookup returned for this number.
        assertNull(edit.getParcelableExtra("start_question_dialog_answer_event_key"));
        assertEquals("{\"questionary\":{\"name\":\"spam\",\"phone\":\"+74957654321\"}}",
            edit.getStringExtra("qdata_key"));
    }

    /** Error texts: errors are told to the user by their kind; only unknown ones reach the host's error listener. */
    @Test
    public void errorsAreDescribedByTheirKind() {
        CallDetailsFragment fragment = new CallDetailsFragment();
        WhoCalls.getSubcomponent().getOverlayComponent().build().inject(fragment);
        // The provider comes from the injected presenter, so it is the same instance the screen
        // uses to describe errors.
        ErrorMessageProvider errors = fragment.presenter.contextProvider.get();
        // Clears the active network, so the device reads as offline while the errors are
        // described.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        assertEquals(context.getString(R.string.aon_errors_network_error), errors.describeError(new IOException()));
        assertEquals(context.getString(R.string.aon_errors_permission_error),
            errors.describeError(new RuntimeException(new SecurityException())));
        assertEquals(context.getString(R.string.aon_errors_timeout_error), errors.describeError(new TimeoutException()));
        // None of the three known kinds has reached the host's error listener.
        assertEquals(Collections.emptyList(), reportedErrors);
        IllegalStateException unknown = new IllegalStateException();
        assertEquals(context.getString(R.string.aon_errors_restart), errors.describeError(unknown));
        // The unknown error reaches the listener as the same instance, alone.
        assertEquals(Collections.singletonList(unknown), reportedErrors);
    }
}
