package ru.yandex.scarab.client.core.session;

import android.util.Log;

import ru.yandex.stats.events.StatsSink;

/**
 * Stand-in for the maker's stats SDK sink: logs each event under its type, with its JSON, so that
 * a run can see it (logcat). Events sent now or queued for later are info, failures are errors.
 */
public class SessionListener implements StatsSink {
    public void onInfo(String tag, String message) {
        Log.i(tag, message);
    }

    public void onWarning(String tag, String message) {
        Log.w(tag, message);
    }

    public void onError(String tag, String message) {
        Log.e(tag, message);
    }

    @Override
    public final void report(String event, String value) {
        onInfo(event, value);
    }

    @Override
    public final void reportLater(String event, String value) {
        onInfo(event, value);
    }

    @Override
    public final void reportError(String event, String value) {
        onError(event, value);
    }
}
