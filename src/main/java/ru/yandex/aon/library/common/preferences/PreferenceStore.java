/*
 * Declares the settings a caller-ID overlay reads and writes: on/off switches, card Y positions
 * for the normal and locked screens, offline database region, version, path and language, city id,
 * OAuth token and identifiers. Change notification uses the SharedPreferences listener type, so
 * callers can react to updates.
 */
package ru.yandex.aon.library.common.preferences;

import android.content.SharedPreferences;

import java.util.Date;

import ru.yandex.aon.library.common.data.identifiers.Identifiers;

public interface PreferenceStore
{
    void resetCityId();
    void clearOAuthToken();

    void setIdentifiers(final Identifiers identifiers);

    Identifiers getIdentifiers();

    void setOfflineLanguage(final String language);

    boolean isEnabled();

    void setEnabled(boolean enabled);

    boolean hasCardY();

    void setShowUnknownCalls(boolean show);


    boolean isShowUnknownCalls();

    void setOfflineRegion(final Integer region);

    /**
     * Boxed like setOfflineRegion, so null also fits this signature.
     */
    void setOfflineVersion(final Long version);

    int getOfflineRegion();

    int getCardY();

    void setLockedScreenCardY(int y);

    boolean isOfflineEnabled();

    void setOfflineEnabled(boolean enabled);

    int getLockedScreenCardY();

    void setCardY(int y);

    String getOfflinePath();

    void setOfflinePath(String path);

    String getOfflineLanguage();

    int getCityId();

    long getOfflineVersion();

    String getOAuthToken();

    boolean hasLockedScreenCardY();

    /**
     * Takes no argument, so this interface can set the shown flag but offers no way to clear it.
     */
    void setOverlayViewShown();

    void registerListener(SharedPreferences.OnSharedPreferenceChangeListener listener);

    void unregisterListener(SharedPreferences.OnSharedPreferenceChangeListener listener);

    boolean isOverlayViewShown();

    Date getLastDate();
}
