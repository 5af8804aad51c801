package ru.yandex.aon.library.search.presentation.overlay;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.provider.CallLog;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;

import ru.yandex.aon.library.search.CallLogProvider;
import ru.yandex.aon.library.search.CallerIdTestBase;

/** Job 8: at the end of a call the overlay service reports the outgoing calls since the last report. */
public class OutgoingCallsTest extends CallerIdTestBase {

    private void endCall(String guid) {
        Intent intent = new Intent(context, OverlayService.class)
            .putExtra("state", "ENDED")
            .putExtra("phone_number", "+74951234567")
            .putExtra("call_guid", guid);
        Robolectric.buildService(OverlayService.class, intent).create().startCommand(0, 1);
    }

    /** The date up to which outgoing calls were reported, as the uploader stored it. */
    private Long reportedUntil() {
        long time = context.getSharedPreferences("aon_log_preferences", 0)
            .getLong("aon_last_log_outgoing_calls_date_key", 0);
        return time == 0 ? null : time;
    }

    private int outgoingEvents() {
        return Collections.frequency(reportedEvents, "cid.app.call.outgoing");
    }

    @Test
    public void outgoingCallsSinceTheStoredDateAreReportedOnce() {
        CallLogProvider.install();
        CallLogProvider.addCall(context, "+70000000000", CallLog.Calls.OUTGOING_TYPE, 30);
        CallLogProvider.addCall(context, "+74951234567", CallLog.Calls.INCOMING_TYPE, 20);
        // older than the first report's day
        CallLogProvider.addCall(context, "+79161112233", CallLog.Calls.OUTGOING_TYPE, 3 * 24 * 60);

        endCall("first");
        await(() -> reportedEvents.contains("cid.app.call.outgoing.log.start") ? Boolean.TRUE : null);
        awaitNetworkIdle();
        assertEquals(1, outgoingEvents());
        Long reported = await(this::reportedUntil);

        endCall("second");
        await(() -> reported.equals(reportedUntil()) ? null : Boolean.TRUE);
        await(() -> Collections.frequency(reportedEvents, "cid.app.call.end") == 2 ? Boolean.TRUE : null);
        assertEquals(1, outgoingEvents());
    }
}
