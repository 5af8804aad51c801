/*
 * Implements the startup LogSink: write() posts each event to the task runner, and the posted task
 * prefixes it with the holder's cached id and appends it as one tab-separated line. The file is
 * reopened in append mode for each line and closed at once, so no stream is held between events.
 */
package com.yandex.android.startup;

import android.app.Application;
import android.util.Log;

import com.yandex.android.websearch.TaskRunner;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

import javax.inject.Provider;

/**
 * The startup log: each event written is appended, with the launch's session id, to startup.log in
 * the app's files folder, on the task runner.
 */
final class StartupTracker implements LogSink {
    private final Application application;
    private final UuidHolder uuidHolder;
    private final TaskRunner taskRunner;
    private final Provider<TimeoutNameListener> timeoutListener;

    StartupTracker(Application application, UuidHolder uuidHolder, TaskRunner taskRunner,
                   Provider<TimeoutNameListener> timeoutListener) {
        this.application = application;
        this.uuidHolder = uuidHolder;
        this.taskRunner = taskRunner;
        this.timeoutListener = timeoutListener;
    }

    @Override
    public void write(String event) {
        // The id is read when the posted task runs, not when write() is called.
        taskRunner.post(() -> append(uuidHolder.getCachedId() + "\t" + event + "\n"));
    }

    private void append(String line) {
        File file = new File(application.getFilesDir(), "startup.log");
        try (Writer writer = new FileWriter(file, true)) {
            writer.write(line);
        } catch (IOException e) {
            // On failure the line is lost and nothing is retried.
            Log.w("StartupTracker", "Cannot write " + file, e);
        }
    }
}
