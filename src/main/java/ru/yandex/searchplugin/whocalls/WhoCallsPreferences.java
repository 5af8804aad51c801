/*
 * Wraps a private SharedPreferences file holding the calls feature's persisted state: a backoff
 * delay, the outcome and next time of the offline update, and whether the offline directory was
 * cleared. The preferences object is public, so other classes also store keys such as the host and
 * the default-assistant flag in the same file. All writes use apply(), which updates memory at
 * once and saves to disk in the background.
 */
package ru.yandex.searchplugin.whocalls;

import android.content.Context;
import android.content.SharedPreferences;

import ru.yandex.searchplugin.download.DownloadStatus;

public final class WhoCallsPreferences {

    private static final String WHOCALLS_PREFERENCES_KEY = "whocalls_preferences";
    private static final String BACKOFF_DELAY = "whocalls_backoff_delay";
    private static final String OFFLINE_LAST_UPDATE_STATUS = "whocalls_offline_last_update_status";
    private static final String OFFLINE_NEXT_UPDATE_TIME = "whocalls_offline_next_update_time";
    private static final String OFFLINE_DIR_CLEARED = "whocalls_offline_dir_cleared";

    public final SharedPreferences preferences;

    public WhoCallsPreferences(Context context) {
        preferences = context.getSharedPreferences(WHOCALLS_PREFERENCES_KEY, Context.MODE_PRIVATE);
    }

    public long getBackoffDelay() {
        // Defaults to 0 when no delay has been stored.
        return preferences.getLong(BACKOFF_DELAY, 0);
    }

    public void setBackoffDelay(long delay) {
        preferences.edit()
                .putLong(BACKOFF_DELAY, delay)
                .apply();
    }

    /**
     * Stores the status as its enum ordinal, so reordering DownloadStatus constants changes how
     * saved values read back; both keys are written in one edit.
     */
    public final void saveOfflineUpdate(DownloadStatus lastUpdateStatus, long nextUpdateTime) {
        preferences.edit()
                .putLong(OFFLINE_NEXT_UPDATE_TIME, nextUpdateTime)
                .putInt(OFFLINE_LAST_UPDATE_STATUS, lastUpdateStatus.ordinal())
                .apply();
    }

    public final void setOfflineDirCleared(boolean isCleared) {
        preferences.edit()
                .putBoolean(OFFLINE_DIR_CLEARED, isCleared)
                .apply();
    }

    public final boolean isOfflineDirCleared() {
        // Defaults to true when never written, so a fresh install counts as already cleared.
        return preferences.getBoolean(OFFLINE_DIR_CLEARED, true);
    }
}
