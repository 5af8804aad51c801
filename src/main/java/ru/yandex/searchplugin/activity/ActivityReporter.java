/*
 * Reports each activity resume and pause to the shared metrics listener, using the name
 * ActivityNames resolves for that activity.
 */
package ru.yandex.searchplugin.activity;

import android.app.Activity;

import com.yandex.android.metrics.MetricsHolder;

public final class ActivityReporter implements ActivityListener {
    @Override
    public final void onResume(Activity activity) {
        String name = ActivityNames.resolveName(activity);

        // The resolved name is sent together with a fixed tag per callback, so resume and pause
        // events differ only by that tag.
        MetricsHolder.getListener().reportValue(name, "ACTIVITY_RESUME");
    }

    @Override
    public final void onPause(Activity activity) {
        String name = ActivityNames.resolveName(activity);

        MetricsHolder.getListener().reportValue(name, "ACTIVITY_PAUSE");
    }
}
