package com.yandex.metrica;

import android.app.ActivityThread;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Stand-in for the metrics SDK's advertising-id helper. There are no Play services here: the id is
 * generated on this device the first time it is asked for and kept in the app's preferences. It is
 * null while no application is running.
 */
public final class p {

    private p() {
    }

    public static synchronized String pgai() {
        Application application = ActivityThread.currentApplication();
        if (application == null) {
            return null;
        }
        SharedPreferences preferences =
                application.getSharedPreferences("advertising_id_stand_in", Context.MODE_PRIVATE);
        String id = preferences.getString("gaid", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            preferences.edit().putString("gaid", id).apply();
        }
        return id;
    }
}
