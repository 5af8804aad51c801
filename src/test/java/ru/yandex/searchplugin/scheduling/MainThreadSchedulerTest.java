/*
 * Checks MainThreadScheduler, whose constructor takes a busy check. While the check reports busy,
 * a task posted with postDelayed(task, 0, 1000) does not run on idle but runs once the clock
 * reaches 1000 ms. Once the check reports not busy, the task runs on the next idle and is not run
 * a second time.
 */
package ru.yandex.searchplugin.scheduling;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainThreadSchedulerTest {

    @Test
    public void runsEachTaskOnceOnIdleOrAtItsTimeoutWhileWorkIsPending() {
        // A one-element array, so the lambda can read a value the test changes later.
        boolean[] busy = {true};
        AtomicInteger runs = new AtomicInteger();
        Scheduler scheduler = new MainThreadScheduler(() -> busy[0]);

        scheduler.postDelayed(runs::incrementAndGet, 0, 1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, runs.get());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(1, runs.get());

        busy[0] = false;
        scheduler.postDelayed(runs::incrementAndGet, 0, 1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, runs.get());
        // The clock moves well past the 1000 ms limit to show that a task that already ran on idle
        // is not repeated at its timeout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertEquals(2, runs.get());
    }
}
