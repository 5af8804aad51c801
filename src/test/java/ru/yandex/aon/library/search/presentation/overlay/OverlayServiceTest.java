/*
 * Drives OverlayService with call-state intents and checks what it shows: the caller card among
 * the window manager's views, the missed-call notification, the after-call feedback activity, and
 * the reported outgoing calls. Intents go in two ways. callState starts a new service for each
 * intent, while ScreenHost.phoneState is passed the last controller and returns the one to use
 * next. Results come asynchronously, so every step polls with await. A lambda returns null to keep
 * waiting and any non-null value, often Boolean.TRUE, to stop.
 */
package ru.yandex.aon.library.search.presentation.overlay;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.provider.CallLog;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import ru.yandex.aon.library.search.CallLogProvider;
import ru.yandex.aon.library.search.CallerIdTestBase;
import ru.yandex.aon.library.search.R;
import ru.yandex.aon.library.search.ScreenHost;
import ru.yandex.aon.library.search.WhoCalls;
import ru.yandex.aon.library.search.presentation.feedback.ExternalFeedbackActivity;
import ru.yandex.aon.library.search.presentation.overlay.card.CardOverlay;
import ru.yandex.aon.library.search.presentation.overlay.card.InfoLayout;

/**
 * The overlay service on phone state changes from the call receiver: the caller card, the
 * missed-call notification, the after-call feedback and the outgoing-call report.
 */
public class OverlayServiceTest extends CallerIdTestBase {
    private static final String SPAM = "+74957654321";

    /**
     * Builds, creates and starts a new service for every call. The state, number and call guid
     * travel as intent extras, and no controller is kept between calls.
     */
    private OverlayService callState(String state, String number, String guid) {
        Intent intent = new Intent(context, OverlayService.class)
            .putExtra("state", state)
            .putExtra("phone_number", number)
            .putExtra("call_guid", guid);
        return Robolectric.buildService(OverlayService.class, intent).create().startCommand(0, 1).get();
    }

    /**
     * Every ended call uses the same state and number, so callers tell the calls apart only by
     * their guid.
     */
    private void endCall(String guid) {
        callState("ENDED", "+74951234567", guid);
    }

    /** The caller card that the service put on the screen. */
    private InfoLayout card() {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Scans every view the shadow window manager holds and returns the info layout of the
        // first CardOverlay. A null result means no card is on the screen yet.
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews()) {
            if (view instanceof CardOverlay) {
                return ((CardOverlay) view).infoLayout;
            }
        }
        return null;
    }

    /**
     * Handed to each ScreenHost.phoneState call and replaced by its result, so each state change
     * starts from the controller the previous one returned.
     */
    private ServiceController<OverlayService> service;

    private void phoneState(String state, String number) {
        service = ScreenHost.phoneState(service, state, number);
    }

    /** Caller card and after-call feedback: an answered call loses its card, and at its end a spam caller gets the feedback. */
    @Test
    public void answeredSpamCallEndsInTheAfterCallFeedback() {
        WhoCalls.setEnabled(true);
        // The overlay permission is granted so the service is allowed to draw the caller card.
        ShadowSettings.setCanDrawOverlays(true);
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, SPAM);
        await(() -> card() == null ? null : ScreenHost.text(card(), "Spam"));
        phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, SPAM);
        // An inverted wait: it returns TRUE only once the card is gone after the call is answered.
        await(() -> card() == null ? Boolean.TRUE : null);
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, SPAM);

        // getNextStartedActivity returns null until an activity is started, so await retries until
        // the feedback intent appears.
        Intent feedback = await(() -> shadowOf((Application) context).getNextStartedActivity());
        Activity activity = Robolectric.buildActivity(ExternalFeedbackActivity.class, feedback).setup().get();
        View root = activity.getWindow().getDecorView();
        assertEquals(phone(SPAM).getFormatted(), ScreenHost.text(root, phone(SPAM).getFormatted()).getText());
        ScreenHost.click(await(() -> ScreenHost.text(root, "Yes")));
        await(() -> ScreenHost.text(root, context.getString(R.string.aon_feedback_message_summary_standalone)));
        // The activity has to finish before the count is read. Exactly one feedback for the number
        // must have reached the server.
        ScreenHost.awaitFinish(activity);
        assertEquals(1, server.feedbackCount(SPAM));
    }

    /** Missed-call notification: a missed call from a spam number gets the missed-call notification. */
    @Test
    public void missedSpamCallIsNotified() {
        WhoCalls.setEnabled(true);
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, SPAM);
        await(() -> card() == null ? null : ScreenHost.text(card(), "Spam"));
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, SPAM);
        // The notification text checked is "Spam", a space, and the caller's number.
        await(() -> notifications.contains("Spam " + SPAM) ? Boolean.TRUE : null);
    }

    @Test
    public void ringingCallShowsTheCallerOnTheCard() {
        // Unlike the tests above, this one calls neither WhoCalls.setEnabled nor phoneState. It
        // starts the service once with a ringing state.
        callState(TelephonyManager.EXTRA_STATE_RINGING, "+74951234567", "ring");
        InfoLayout card = await(this::card);
        // The card can appear before the lookup result, so the title is polled rather than read
        // once.
        await(() -> "Pizza Roma".contentEquals(card.titleView.getText()) ? Boolean.TRUE : null);
        assertEquals("Pizzeria, Food delivery", card.descriptionView.getText().toString());
    }

    @Test
    public void ringingCallWithTheServerDownShowsTheError() {
        // The server is stopped before the ring, so the lookup fails and the card must show the
        // server-error string.
        server.stop();
        callState(TelephonyManager.EXTRA_STATE_RINGING, "+74951234567", "ring");
        InfoLayout card = await(this::card);
        String error = context.getString(R.string.aon_errors_server_error);
        await(() -> ScreenHost.text(card, error));
    }

    /** The date up to which outgoing calls were reported, as the uploader stored it. */
    private Long reportedUntil() {
        // Mode 0 is MODE_PRIVATE. A stored 0, or a missing key, becomes null so that await keeps
        // waiting until the uploader writes a date.
        long time = context.getSharedPreferences("aon_log_preferences", 0)
            .getLong("aon_last_log_outgoing_calls_date_key", 0);
        return time == 0 ? null : time;
    }

    private int outgoingEvents() {
        // Collections.frequency compares with equals, so only the exact outgoing-call event counts
        // and not the ".log.start" event.
        return Collections.frequency(reportedEvents, "cid.app.call.outgoing");
    }

    @Test
    public void outgoingCallsSinceTheStoredDateAreReportedOnce() {
        // Of the two outgoing calls, only the first is newer than the cutoff, so exactly one
        // outgoing event is expected.
        CallLogProvider.install();
        CallLogProvider.addCall(context, "+70000000000", CallLog.Calls.OUTGOING_TYPE, 30);
        CallLogProvider.addCall(context, "+74951234567", CallLog.Calls.INCOMING_TYPE, 20);
        // older than the first report's day
        CallLogProvider.addCall(context, "+79161112233", CallLog.Calls.OUTGOING_TYPE, 3 * 24 * 60);

        endCall("first");
        // Waiting for the log start and then for network idle lets every event of the first report
        // arrive before they are counted.
        await(() -> reportedEvents.contains("cid.app.call.outgoing.log.start") ? Boolean.TRUE : null);
        awaitNetworkIdle();
        assertEquals(1, outgoingEvents());
        // The date stored after the first report, kept so the next step can see it change.
        Long reported = await(this::reportedUntil);

        endCall("second");
        // Returns TRUE only when the stored date differs from the first report's value, which
        // shows the second call end ran its upload.
        await(() -> reported.equals(reportedUntil()) ? null : Boolean.TRUE);
        // Two call-end events mean both ended calls were handled before the outgoing events are
        // counted again.
        await(() -> Collections.frequency(reportedEvents, "cid.app.call.end") == 2 ? Boolean.TRUE : null);
        // Still one: the second report must not send again the call that the first report already
        // covered.
        assertEquals(1, outgoingEvents());
    }
}
