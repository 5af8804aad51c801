/*
 * Builds the startup LogSink from its factory and checks that each write appends one line to
 * startup.log in the app's files directory: the launch session id, a tab, then the event name.
 */
package com.yandex.android.startup;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.yandex.android.websearch.TaskRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartupLogTest {
    /**
     * Runs each task at once on the caller's thread, ignoring any delay, so the writes reach the
     * file before the assertion reads it.
     */
    private final TaskRunner runNow = new TaskRunner() {
        @Override
        public void post(Runnable runnable) {
            runnable.run();
        }

        @Override
        public void postDelayed(Runnable runnable, long delayInMillis) {
            runnable.run();
        }
    };

    @Test
    public void theStartupLogRecordsEachEventWithTheLaunchSessionId() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        UuidHolder uuids = UuidHolderFactory.provideUuidHolder();
        LogSink sink = LogSinkFactory.provideLogSink(app, uuids, runNow, TimeoutNameListener.NoOpTimeoutListener::new);

        sink.write("App.Init");
        sink.write("App.OnCreateFinish");

        // The sink got this same holder, whose cached id does not change, so every line carries
        // this value.
        String id = uuids.getCachedId().value;
        assertEquals(Arrays.asList(id + "\tApp.Init", id + "\tApp.OnCreateFinish"),
                Files.readAllLines(new File(app.getFilesDir(), "startup.log").toPath()));
    }
}
