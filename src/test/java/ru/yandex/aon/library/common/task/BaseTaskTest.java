/*
 * Checks that BaseTask runs its work on the executor it is given and posts results and errors to
 * the main looper. A cancelled task, or one disposed after running, delivers nothing, and
 * executeDelayed waits 750 ms before the task starts. Each delivery records whether it arrived on
 * the main thread. The tests step the Robolectric main looper by hand to control when posted work
 * runs.
 */
package ru.yandex.aon.library.common.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import ru.yandex.aon.library.common.di.EventThreadFactory;
import ru.yandex.aon.library.common.di.MainHandlerFactory;
import ru.yandex.aon.library.common.di.TaskRunnerFactory;

@RunWith(RobolectricTestRunner.class)
public class BaseTaskTest {
    /**
     * A single thread runs tasks in submission order, so waiting on an empty task in
     * finishBackgroundWork proves that every earlier task has finished.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final List<String> delivered = new ArrayList<>();
    private final Task.ResultCallback<String> callback = new Task.ResultCallback<String>() {
        @Override
        public void onResult(String result) {
            delivered.add(onMainThread() + result);
        }

        @Override
        public void onError(Throwable throwable) {
            delivered.add(onMainThread() + "error " + throwable.getMessage());
        }
    };

    /** A task as the search tasks are: it answers from run(), on the dispatcher's thread. */
    private final class Lookup extends BaseTask<String> {
        private final String answer;

        Lookup(String answer) {
            // The task runner wraps this test's executor, and the event thread posts deliveries
            // through the main handler.
            super(TaskRunnerFactory.create(() -> executor).get(),
                    EventThreadFactory.create(MainHandlerFactory.getInstance()).get());
            this.answer = answer;
        }

        @Override
        public void run() {
            if (answer == null) {
                // A null answer takes the error path, whose message the callback records as "error
                // no answer".
                deliverError(new IllegalStateException("no answer"));
            } else {
                deliverResult(answer);
            }
        }
    }

    private static String onMainThread() {
        // Code counts as on the main thread only when the current looper is the main looper; a
        // thread without a looper counts as background.
        return Looper.myLooper() == Looper.getMainLooper() ? "main: " : "background: ";
    }

    private void finishBackgroundWork() throws Exception {
        executor.submit(() -> { }).get();
    }

    @After
    public void tearDown() throws InterruptedException {
        executor.shutdown();
        // The assertion fails the test if a task still runs five seconds after shutdown.
        assertTrue(executor.awaitTermination(5, TimeUnit.SECONDS));
    }

    @Test
    public void aResultAndAnErrorAreDeliveredOnTheMainThread() throws Exception {
        new Lookup("Shop").executeNow(callback);
        new Lookup(null).executeNow(callback);
        finishBackgroundWork();
        // The background work is done, but its deliveries are only posted to the main looper,
        // which has not run yet.
        assertEquals(List.of(), delivered);

        // Idling runs the posted deliveries in the order they were posted, both on the main
        // thread.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("main: Shop", "main: error no answer"), delivered);
    }

    @Test
    public void aCancelledTaskDeliversNothingEvenWhenItsResultIsOnItsWay() throws Exception {
        Lookup beforeRun = new Lookup("early");
        // The delay has not elapsed when cancel is called, so this task never starts.
        beforeRun.executeDelayed(callback);
        beforeRun.cancel();
        Lookup afterRun = new Lookup("late");
        afterRun.executeNow(callback);
        finishBackgroundWork();
        // This task has already run and posted its result; disposing of it before the main looper
        // runs must still suppress that result.
        afterRun.dispose();

        // One second passes the 750 ms start time of the cancelled task; then the background and
        // main threads are drained once more, so any delivery that slipped through would show up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        finishBackgroundWork();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(), delivered);
    }

    @Test
    public void aDelayedTaskStartsAfter750Milliseconds() throws Exception {
        new Lookup("later").executeDelayed(callback);
        // At 749 ms the delayed start has not yet fired, so nothing runs on the executor.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(749));
        finishBackgroundWork();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(), delivered);

        // One more millisecond reaches 750 ms: the task starts, and its result is delivered once
        // the main looper idles.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        finishBackgroundWork();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("main: later"), delivered);
    }
}
