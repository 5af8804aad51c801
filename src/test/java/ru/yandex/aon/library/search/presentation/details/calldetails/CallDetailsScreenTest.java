package ru.yandex.aon.library.search.presentation.details.calldetails;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import ru.yandex.aon.library.common.model.PhoneNumber;
import ru.yandex.aon.library.common.model.UserCall;
import ru.yandex.aon.library.search.CallerIdTestBase;
import ru.yandex.aon.library.search.R;
import ru.yandex.aon.library.search.ScreenHost;
import ru.yandex.aon.library.search.presentation.feedback.InternalFeedbackActivity;

/**
 * Jobs 2 and 3: the call details screen in a host activity hands its actions to the host; its
 * question row opens the feedback with the answer, and the feedback that comes back shows its tags.
 */
public class CallDetailsScreenTest extends CallerIdTestBase {
    private static final String SPAM = "+74957654321";

    @Test
    public void answeredQuestionSendsTheFeedbackAndShowsItsTags() {
        UserCall.Builder call = UserCall.missed();
        call.phone = phone(SPAM);
        ScreenHost host = ScreenHost.show(CallDetailsFragment.newInstance(call.build()));
        View root = host.getWindow().getDecorView();
        await(() -> ScreenHost.text(root, "Spam"));
        ScreenHost.click(ScreenHost.text(root, context.getString(R.string.aon_search)));
        assertEquals(SPAM, ((PhoneNumber) host.handedOn.get(0)).raw);

        ScreenHost.click(ScreenHost.text(root, "Yes"));
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        // the feedback screen replays the given answer, sends it and returns the feedback
        Activity feedback = Robolectric.buildActivity(InternalFeedbackActivity.class, started.intent).setup().get();
        ScreenHost.awaitFinish(feedback);
        assertEquals(1, server.feedbackCount(SPAM));
        shadowOf(host).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(feedback).getResultIntent());
        await(() -> ScreenHost.text(root, "spam"));
        assertEquals(null, ScreenHost.text(root, "Yes"));
    }
}
