/*
 * Wires SessionLogger, EventLogger and MetricsHolder the way the app joins them, then drives
 * EventLogger calls and reads back what was sent. Sent events are seen through ShadowLog: each
 * entry tagged with an event type holds that event's JSON, which sent() collects only after the
 * logger's looper and the single executor thread have drained. The tests cover the flat fields of
 * each event kind, holding events until an enabled provider is set, keeping at most 64 of them,
 * dropping them when the provider says no, the failure record for an event that fails its checks,
 * the launch session id, and JsonEventWriter starting empty after each query.
 */
package com.yandex.android.metrics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.yandex.android.startup.UuidHolder;
import com.yandex.android.startup.UuidHolderFactory;

import dagger.internal.DoubleCheck;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.inject.Provider;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import ru.yandex.scarab.model.MobileSessionId;
import ru.yandex.stats.events.SessionApi;

@RunWith(RobolectricTestRunner.class)
public class MetricsPipelineTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private Provider<SessionLogger> sessionLogger;
    private MetricsListener listener;

    // Joined as WhoCallsApplication.onCreate joins them.
    @Before
    public void joinAsTheApplicationDoes() {
        // DoubleCheck makes every get() return the one SessionLogger built on first use, so sent()
        // idles the handler of the same logger the listener writes through.
        sessionLogger = DoubleCheck.provider((Provider<SessionLogger>) () ->
                new SessionLogger(context, executor, () -> SessionObserver.NONE));
        listener = new EventLogger(sessionLogger);
        // MetricsHolder gets a lambda rather than the logger itself, so no logger is built here;
        // the first get() from either side builds it.
        MetricsHolder.set(() -> sessionLogger.get(), listener);
    }

    @After
    public void stopExecutor() {
        // Each test instance makes its own single-thread executor; shutting it down keeps threads
        // from piling up across tests.
        executor.shutdownNow();
    }

    // The JSON of each event the sink logged under this type, once the logger and executor are idle.
    private List<JSONObject> sent(String type) throws Exception {
        // Runs what is queued on the logger's looper first, then waits for the executor: an empty
        // task submitted to a single-thread executor finishes only after every task queued ahead
        // of it.
        shadowOf(sessionLogger.get().handler.getLooper()).idle();
        executor.submit(() -> { }).get();
        List<JSONObject> events = new ArrayList<>();
        // Each log message under the tag is parsed as one JSON object; a malformed message throws
        // and fails the test.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(type)) {
            events.add(new JSONObject(item.msg));
        }
        return events;
    }

    private JSONObject single(String type) throws Exception {
        List<JSONObject> events = sent(type);
        // Exactly one event of the type must have been sent; none or a duplicate fails here.
        assertEquals(1, events.size());
        return events.get(0);
    }

    @Test
    public void eachMetricsCallIsWrittenAsItsFlatScarabEvent() throws Exception {
        // Sets the package's versionCode; the assertions below expect it to appear as application
        // version 201.23.45.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
                .versionCode = 2012345670;
        // Events go out only once an enabled provider says yes; the next test shows what happens
        // before that.
        MetricsHolder.getMetrics().setEnabledProvider(() -> true);

        listener.reportTag("system_permission_dialog.contacts", "WHOCALLS");
        listener.reportValues("system_permission_dialog.overlay.yes", "CLICK", "WHOCALLS");
        listener.reportMap("cid_offline_download", Collections.singletonMap("type", "scheduled"));
        listener.reportEvent(SettingKey.WHOCALLS_ENABLED, true);
        // onPause is what produces the MOBILE_WHOCALLS_TURNED_ON_EVENT checked last.
        listener.onPause();

        JSONObject shown = single("UI_SHOWN_EVENT");
        assertEquals("UI_SHOWN_EVENT", shown.getString("scarab:type"));
        assertEquals("flat", shown.getString("scarab:format.type"));
        assertEquals("system_permission_dialog.contacts", shown.getString("uiType"));
        assertEquals("WHOCALLS", shown.getString("screen"));
        assertEquals("ru.yandex.callerid", shown.getString("application.name"));
        assertEquals(201, shown.getLong("application.version.majorVersion"));
        assertEquals(23, shown.getLong("application.version.minorVersion"));
        assertEquals(45, shown.getLong("application.version.revision"));

        JSONObject action = single("UI_ACTION_EVENT");
        assertEquals("system_permission_dialog.overlay.yes", action.getString("uiUsed"));
        assertEquals("CLICK", action.getString("method"));
        assertEquals("WHOCALLS", action.getString("screen"));

        JSONObject trash = single("TRASH_EVENT");
        assertEquals("cid_offline_download", trash.getString("trashAction"));
        // The map is flattened to key=value lines, each ending in a newline.
        assertEquals("type=scheduled\n", trash.getString("trashParams"));

        JSONObject setting = single("SEARCHAPP_SETTINGS_CHANGED_EVENT");
        // A setting change records both the old and the new value as strings, here false to true.
        assertEquals("false", setting.getString("whocallsEnabled.from"));
        assertEquals("true", setting.getString("whocallsEnabled.to"));

        JSONObject turnedOn = single("MOBILE_WHOCALLS_TURNED_ON_EVENT");
        // Both events carry the same sender uuid, so one sender is used for every event kind.
        assertEquals(shown.getString("sender.uuid"), turnedOn.getString("sender.uuid"));
    }

    @Test
    public void eventsWaitForMetricaAndAtMost64GoOutOnceItIsAvailable() throws Exception {
        // 70 events are reported before any enabled provider exists, so none go out yet.
        for (int i = 0; i < 70; i++) {
            listener.reportTag("tag", "screen" + i);
        }
        assertTrue(sent("UI_SHOWN_EVENT").isEmpty());

        MetricsHolder.getMetrics().setEnabledProvider(() -> true);

        List<JSONObject> events = sent("UI_SHOWN_EVENT");
        // Only the newest 64 are kept: the first 70 - 64 = 6 (screen0 to screen5) are dropped, so
        // screen6 comes first and screen69 last.
        assertEquals(64, events.size());
        assertEquals("screen6", events.get(0).getString("screen"));
        assertEquals("screen69", events.get(63).getString("screen"));
    }

    @Test
    public void eventsAreDroppedWhenMetricaIsUnavailable() throws Exception {
        // This event is held, as no enabled provider is set yet; once the provider answers false,
        // neither the held event nor the second one is sent.
        listener.onPause();
        MetricsHolder.getMetrics().setEnabledProvider(() -> false);
        listener.onPause();

        assertTrue(sent("MOBILE_WHOCALLS_TURNED_ON_EVENT").isEmpty());
    }

    @Test
    public void anEventFailingItsChecksIsWrittenAsACommonFailureCarryingIt() throws Exception {
        MetricsHolder.getMetrics().setEnabledProvider(() -> true);

        // A null uiType fails the event's checks, so a COMMON_FAILURE_EVENT is written in place of
        // the UI_SHOWN_EVENT.
        listener.reportTag(null, "WHOCALLS");

        assertTrue(sent("UI_SHOWN_EVENT").isEmpty());
        JSONObject failure = single("COMMON_FAILURE_EVENT");
        assertEquals("uiType is null.", failure.getString("diagnosis"));
        assertEquals("UI_SHOWN_EVENT", failure.getString("failedEventInfo.scarabType"));
        assertEquals("JSON", failure.getString("failedEventInfo.propertiesFormat"));
        // The failed event's fields are dumped as JSON, so its valid screen field can still be
        // read there.
        assertTrue(failure.getString("failedEventInfo.properties").contains("\"screen\":\"WHOCALLS\""));
    }

    @Test
    public void theLaunchSessionIdIsMadeOnceKeptAndReportedWithTheLaunch() throws Exception {
        // Each provideUuidHolder call makes a new holder with its own id; one holder's getCachedId
        // returns the same object every time, and UUID.fromString throws if the value is not in
        // UUID form.
        UuidHolder holder = UuidHolderFactory.provideUuidHolder();
        MobileSessionId id = holder.getCachedId();
        assertTrue(id.valid);
        UUID.fromString(id.value);
        assertSame(id, holder.getCachedId());
        assertNotEquals(id.value, UuidHolderFactory.provideUuidHolder().getCachedId().value);

        MetricsHolder.getMetrics().setEnabledProvider(() -> true);
        // The launch event takes its mobileSessionId from the id passed here.
        listener.reportRequest(holder.getCachedId(), "wifi", "icon");

        JSONObject launch = single("APP_LAUNCH_STATUS_EVENT");
        assertEquals(id.value, launch.getString("mobileSessionId"));
        assertEquals("icon", launch.getString("activatedBy"));
    }

    @Test
    public void theWriterHandsOffEachObjectAndStartsEmptyAgain() {
        // format passes text through and formatMap prefixes empty, so the result tells whether the
        // query held built text or a map of values.
        SessionApi.QueryFormatter formatter = new SessionApi.QueryFormatter() {
            @Override
            public String format(String value) {
                return value;
            }

            @Override
            public String formatMap(Map<String, Object> values) {
                return "empty " + values;
            }
        };
        JsonEventWriter writer = new JsonEventWriter();
        writer.clear();
        writer.putNamedString("screen", "WHOCALLS");
        writer.putNamedInt("scarab:version", 1);
        writer.commit();

        // The first query after commit returns the fields as JSON in the order they were put; the
        // second finds the writer emptied, so only an empty map reaches formatMap.
        assertEquals("{\"screen\":\"WHOCALLS\",\"scarab:version\":1}", writer.getQuery().accept(formatter));
        assertEquals("empty {}", writer.getQuery().accept(formatter));
    }
}
