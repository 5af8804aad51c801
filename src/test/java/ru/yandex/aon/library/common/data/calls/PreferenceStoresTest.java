/*
 * Checks the date store that LogStoreFactory builds over a PreferenceStore. Each helper call
 * builds fresh instances over one SharedPreferences file, so a value carries over only through
 * that file. The test covers an empty file, a date under the older key, and a date set through the
 * store.
 */
package ru.yandex.aon.library.common.data.calls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;

import ru.yandex.aon.library.common.di.LogStoreFactory;
import ru.yandex.aon.library.common.di.PreferenceStoreFactory;
import ru.yandex.aon.library.common.preferences.DateStore;
import ru.yandex.aon.library.common.preferences.PreferenceStore;

@RunWith(RobolectricTestRunner.class)
public class PreferenceStoresTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences preferences =
            context.getSharedPreferences("aon_preferences", Context.MODE_PRIVATE);

    private PreferenceStore newStore() {
        // Each call wraps the same preferences in a new store, so nothing is cached between calls.
        return PreferenceStoreFactory.create(() -> preferences).get();
    }

    private DateStore newDateStore() {
        return LogStoreFactory.create(() -> context, this::newStore).get();
    }

    @Test
    public void theCallsDateIsKeptAndFallsBackToTheOlderSettingsKey() {
        assertNull(newDateStore().getDate());

        // A raw long under the older key reads back as the Date with those milliseconds.
        preferences.edit().putLong("aon_last_log_outgoing_calls_date_key", 1_000L).apply();
        assertEquals(new Date(1_000L), newDateStore().getDate());

        // Setting the date on one instance and reading it with another shows the date is written
        // to the preferences.
        newDateStore().setDate(new Date(5_000L));
        assertEquals(new Date(5_000L), newDateStore().getDate());
    }
}
