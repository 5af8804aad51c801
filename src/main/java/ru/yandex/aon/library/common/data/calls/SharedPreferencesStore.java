package ru.yandex.aon.library.common.data.calls;

import android.content.SharedPreferences;

import java.util.Date;

import ru.yandex.aon.library.common.data.identifiers.Identifiers;
import ru.yandex.aon.library.common.preferences.PreferenceStore;

/**
 * Stores settings in one SharedPreferences file, each method named for the key that it reads or
 * writes.
 */
public final class SharedPreferencesStore implements PreferenceStore {

    private final SharedPreferences preferences;

    public SharedPreferencesStore(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    @Override
    public void resetCityId() {
        // Only writes 1 under the city id key that getCityId reads. Every other key keeps its
        // value.
        preferences.edit().putInt("aon_city_id_key", 1).apply();
    }

    @Override
    public void setEnabled(boolean isEnabled) {
        preferences.edit().putBoolean("aon_preferences_enabled_key", isEnabled).apply();
    }

    @Override
    public void setShowUnknownCalls(boolean show) {
        // Writes the key that isShowUnknownCalls reads, so isShowUnknownCalls returns the last value
        // passed here, or false if this was never called.
        preferences.edit().putBoolean("aon_preferences_show_unknown_calls_key", show).apply();
    }

    @Override
    public void setOfflineEnabled(boolean enabled) {
        preferences.edit().putBoolean("aon_preferences_offline_enabled_key", enabled).apply();
    }

    @Override
    public void setOfflineLanguage(String language) {
        preferences.edit().putString("aon_offline_language_key", language).apply();
    }

    @Override
    public void setOfflinePath(String path) {
        preferences.edit().putString("aon_offline_path_key", path).apply();
    }

    @Override
    public void setOfflineRegion(Integer region) {
        // A null region is stored as -1, the same default getOfflineRegion returns when nothing was
        // saved, so null and unset read back alike.
        preferences.edit().putInt("aon_offline_region_key", region != null ? region : -1).apply();
    }

    @Override
    public void setOfflineVersion(Long version) {
        // Null is stored as 0, which matches the default getOfflineVersion returns.
        preferences.edit().putLong("aon_offline_version_key", version != null ? version : 0)
                .apply();
    }

    @Override
    public String getOfflinePath() {
        return preferences.getString("aon_offline_path_key", null);
    }

    @Override
    public String getOfflineLanguage() {
        return preferences.getString("aon_offline_language_key", null);
    }

    @Override
    public int getOfflineRegion() {
        return preferences.getInt("aon_offline_region_key", -1);
    }

    @Override
    public long getOfflineVersion() {
        return preferences.getLong("aon_offline_version_key", 0);
    }

    @Override
    public boolean isShowUnknownCalls() {
        return preferences.getBoolean("aon_preferences_show_unknown_calls_key", false);
    }

    @Override
    public boolean isOverlayViewShown() {
        return preferences.getBoolean("aon_overlay_view_shown_key", false);
    }

    @Override
    public void setOverlayViewShown() {
        // Sets the flag isOverlayViewShown reads. Nothing in this class sets it back to false.
        preferences.edit().putBoolean("aon_overlay_view_shown_key", true).apply();
    }

    @Override
    public boolean isOfflineEnabled() {
        // Defaults to true when setOfflineEnabled was never called, unlike the other boolean flags.
        return preferences.getBoolean("aon_preferences_offline_enabled_key", true);
    }

    @Override
    public boolean isEnabled() {
        return preferences.getBoolean("aon_preferences_enabled_key", false);
    }

    @Override
    public void setIdentifiers(Identifiers identifiers) {
        // All three identifiers are written in one edit, so they are applied together.
        preferences.edit().putString("aon_identifiers_uuid_key", identifiers.uuid)
                .putString("aon_identifiers_device_id_key", identifiers.deviceId)
                .putString("aon_identifiers_gaid_key", identifiers.gaid).apply();
    }

    @Override
    public Identifiers getIdentifiers() {
        // Missing identifiers come back as empty strings, never null.
        return new Identifiers(
                preferences.getString("aon_identifiers_uuid_key", ""),
                preferences.getString("aon_identifiers_device_id_key", ""),
                preferences.getString("aon_identifiers_gaid_key", "")
        );
    }

    @Override
    public boolean hasCardY() {
        // Only checks that the key written by setCardY and read by getCardY exists, so a
        // stored 0 still counts.
        return preferences.contains("aon_card_last_y_coordinate");
    }

    @Override
    public void setLockedScreenCardY(int y) {
        // Written under the key that getLockedScreenCardY reads and hasLockedScreenCardY checks.
        preferences.edit().putInt("aon_card_locked_screen_last_y_coordinate", y).apply();
    }

    @Override
    public int getCardY() {
        return preferences.getInt("aon_card_last_y_coordinate", 0);
    }

    @Override
    public void setCardY(int y) {
        preferences.edit().putInt("aon_card_last_y_coordinate", y).apply();
    }

    @Override
    public int getCityId() {
        return preferences.getInt("aon_city_id_key", -1);
    }

    @Override
    public void clearOAuthToken() {
        // Nothing is written when no token is stored.
        final String token = getOAuthToken();
        if (token == null || token.equals(null)) {
            return;
        }
        // Putting null removes the key, so getOAuthToken returns null afterwards.
        preferences.edit().putString("aon_preferences_current_account_oauth_token_key", null).apply();
    }

    @Override
    public String getOAuthToken() {
        return preferences.getString("aon_preferences_current_account_oauth_token_key", null);
    }

    @Override
    public void registerListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        preferences.registerOnSharedPreferenceChangeListener(listener);
    }

    @Override
    public void unregisterListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        preferences.unregisterOnSharedPreferenceChangeListener(listener);
    }

    @Override
    public int getLockedScreenCardY() {
        return preferences.getInt("aon_card_locked_screen_last_y_coordinate", 0);
    }

    @Override
    public Date getLastDate() {
        final long timestampMillis = preferences.getLong("aon_last_log_outgoing_calls_date_key", 0);
        // A zero timestamp, including the default when unset, means no date and yields null.
        if (timestampMillis == 0) {
            return null;
        }
        return new Date(timestampMillis);
    }

    @Override
    public boolean hasLockedScreenCardY() {
        return preferences.contains("aon_card_locked_screen_last_y_coordinate");
    }
}
