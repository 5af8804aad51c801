package ru.yandex.aon.library.common.preferences;

import android.content.SharedPreferences;

import java.util.Date;

import ru.yandex.aon.library.common.data.identifiers.Identifiers;

/**
 * Call and settings state in one store; listeners passed in here are SharedPreferences change
 * listeners.
 */
public interface PreferenceStore
{
    void clearAll();
    void reset();

    void setIdentifiers(final Identifiers region);

    Identifiers getRegion();

    void setCountryCode(final String countryCode);

    boolean isEnabled();

    void setEnabled(boolean enabled);

    boolean isPaused();

    void setPaused(boolean paused);


    boolean isFirstRun();

    /**
     * Boxed parameters, so the signature lets callers pass null.
     */
    void setOptionalInt(final Integer num);

    /**
     * Boxed like setOptionalInt, so null also fits this signature.
     */
    void setOptionalLong(final Long value);

    int getCounter();

    int getLimit();

    void setLimit(int value);

    boolean isMaster();

    void setMaster(boolean master);

    int getRetries();

    void setRetryCount(int value);

    String getSavedNumber();

    void setPhoneNumber(String number);

    String getLastState();

    int getVersion();

    long getLastUpdate();

    String getCallGuid();

    boolean isCallInProgress();

    void commit();

    void registerListener(SharedPreferences.OnSharedPreferenceChangeListener listener);

    void unregisterListener(SharedPreferences.OnSharedPreferenceChangeListener listener);

    boolean isInitialized();

    Date getLastDate();
}
