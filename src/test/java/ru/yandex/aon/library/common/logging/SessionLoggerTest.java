/*
 * Exercises the SessionLogger singleton together with EventDispatcher. While logging is off,
 * logged events wait in the logger's queue; once it is enabled, they are dispatched in order to
 * every registered EventReporter. Dispatched events are dropped while the host's enabledProvider
 * answers false, and a full queue starts over. Each reporter records an event as its key plus its
 * values sorted by key, and counts down a latch, since delivery may happen off the test thread.
 */
package ru.yandex.aon.library.common.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.yandex.android.reporter.EventReporter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SessionLoggerTest {
    private final SessionLogger logger = SessionLogger.getInstance();
    private final List<String> first = Collections.synchronizedList(new ArrayList<>());
    private final List<String> second = Collections.synchronizedList(new ArrayList<>());
    /**
     * Each test sets this to the number of reports expected across both reporters; for example, 3
     * events times 2 reporters gives 6.
     */
    private CountDownLatch reports;
    private final EventReporter firstReporter = (key, values) -> report(first, key, values);
    private final EventReporter secondReporter = (key, values) -> report(second, key, values);

    private void report(List<String> into, String key, Map<String, ?> values) {
        // A TreeMap sorts the keys, so the recorded text does not depend on the map's order, as in
        // "cid.error {guid=, message=boom}".
        into.add(key + " " + new TreeMap<>(values));
        reports.countDown();
    }

    @Before
    public void setUp() {
        // The logger is a process-wide singleton, so its queue, flag and provider are reset before
        // every test.
        logger.queue.clear();
        logger.enabled.set(false);
        logger.enabledProvider = null;
        // Events that earlier tests dispatched through this shared logger are dropped now, before
        // this test's provider could answer for them. A logger looper quit at an earlier test's end
        // may still be listed; it can't be idled.
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if (looper.getThread().getName().equals("WhoCallsSessionLoggerHandlerThread")
                    && !ReflectionHelpers.<Boolean>getField(looper.getQueue(), "mQuitting")) {
                shadowOf(looper).idle();
            }
        }
        // The reporters are added only after the drain above, so they see this test's events
        // alone; tearDown removes them from the shared dispatcher again.
        EventDispatcher.getInstance().listeners.add(firstReporter);
        EventDispatcher.getInstance().listeners.add(secondReporter);
    }

    @After
    public void tearDown() {
        EventDispatcher.getInstance().listeners.remove(firstReporter);
        EventDispatcher.getInstance().listeners.remove(secondReporter);
        logger.enabled.set(false);
        logger.enabledProvider = null;
        logger.queue.clear();
    }

    @Test
    public void eventsWaitUntilLoggingIsEnabledThenReachEachReporter() throws InterruptedException {
        // With null as its second argument the error event still carries a guid key, whose value
        // is empty.
        SessionEvents.logError("boom", null);
        logger.logEvent(Event.create("cid.app.start", Collections.singletonMap("k", "v")));
        // setUp turned logging off, so both events wait in the queue instead of being dispatched.
        assertEquals(2, logger.queue.size());

        // Two queued events plus one live event, each reaching both reporters, gives 6 reports.
        reports = new CountDownLatch(6);
        logger.enabledProvider = () -> true;
        logger.enabled.set(true);
        // As the host does when it enables logging: the queued events are sent first.
        for (Event event; (event = logger.queue.poll()) != null; ) {
            logger.dispatch(event);
        }
        // Logging is now on, so this event goes out directly and arrives after the two drained
        // ones.
        logger.logEvent(Event.create("cid.bubble.show", Collections.singletonMap("x", "1")));

        assertTrue(reports.await(5, TimeUnit.SECONDS));
        List<String> expected = List.of("cid.error {guid=, message=boom}", "cid.app.start {k=v}",
                "cid.bubble.show {x=1}");
        assertEquals(expected, first);
        assertEquals(expected, second);
    }

    @Test
    public void dispatchedEventsAreDroppedWhileTheHostSaysNo() throws InterruptedException {
        // The provider answers false for the first dispatched event and true for the second; a
        // third call would throw NoSuchElementException.
        Iterator<Boolean> answers = List.of(false, true).iterator();
        logger.enabledProvider = answers::next;
        // Only one event gets through, and it reaches both reporters, so the latch expects 2.
        reports = new CountDownLatch(2);

        // This event meets the provider's false answer and is dropped.
        SessionEvents.logSearchFail("caller", SessionEvents.SearchFailReason.noResults, "none", 1L, "u");
        // An unknown reason code leaves the reason out.
        SessionEvents.logSearchFail("caller", 99, "odd", 2L, "u");

        assertTrue(reports.await(5, TimeUnit.SECONDS));
        // Reason code 99 leaves no reason key, while error, timestamp and uuid come through as
        // they were given.
        assertEquals(List.of("cid.search.fail {caller_id=caller, error=odd, timestamp=2, uuid=u}"),
                first);
    }

    @Test
    public void aFullQueueStartsOver() {
        // 128 events are logged while logging is off. Because a full queue is emptied before the
        // new event is added, only cid.event.127 remains.
        for (int i = 0; i < 128; i++) {
            logger.logEvent(Event.create("cid.event." + i));
        }
        assertEquals(1, logger.queue.size());
        assertEquals(Event.create("cid.event.127"), logger.queue.peek());
    }
}
