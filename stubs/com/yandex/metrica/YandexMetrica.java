package com.yandex.metrica;

import android.app.Application;
import android.util.Log;

/**
 * Stand-in for the metrics SDK's public entry: logs what the app reports (tag "YandexMetrica"), so
 * that a run can see it. Nothing leaves the device.
 */
public final class YandexMetrica {
    static final String TAG = "YandexMetrica";

    public static void reportAppOpen(String deeplink) {
        Log.i(TAG, "app open: " + deeplink);
    }

    public static void enableActivityAutoTracking(Application application) {
        Log.i(TAG, "activity auto tracking: " + application.getPackageName());
    }
}
