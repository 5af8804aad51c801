/*
 * Contract the host app implements for the calls feature's settings: building the settings
 * preference, refreshing, applying, saving, clearing and resetting stored values, launching
 * intents from a fragment, and opening the settings screen. Every method receives the caller's
 * context or fragment, so implementations need not keep one.
 */
package ru.yandex.searchplugin.whocalls;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.preference.Preference;

public interface WhoCallsSettings {
    Preference createPreference(Context context);

    void refreshSettings(android.content.Context context);

    void updateStringSetting(android.content.Context context, String key);

    void applyStringSetting(android.content.Context context, String serviceKey);

    void clearStringSetting(android.content.Context context, String serviceKey);

    void saveStringSetting(android.content.Context context, String serviceKey);

    void saveIntSetting(android.content.Context context, int value);

    void saveBooleanSetting(android.content.Context context, boolean value);

    void resetSetting(android.content.Context context);

    void launchIntent(Fragment fragment, Intent intent);

    void openSettings(Context context);

    interface WhoCallsSettingsListener {
    }
}
