/*
 * Callback pair that receives an activity when it resumes and when it pauses.
 */
package ru.yandex.searchplugin.activity;

import android.app.Activity;

public interface ActivityListener {
    void onResume(Activity activity);
    void onPause(Activity activity);
}
