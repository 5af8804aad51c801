package ru.yandex.aon.library.common.data.calls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;

import ru.yandex.aon.library.common.data.identifiers.Identifiers;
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
        return PreferenceStoreFactory.create(() -> preferences).get();
    }

    private DateStore newDateStore() {
        return LogStoreFactory.create(() -> context, this::newStore).get();
    }

    @Test
    public void settingsAndStateAreKeptForANewStore() {
        PreferenceStore store = newStore();
        assertTrue(store.isMaster());
        assertEquals(-1, store.getCounter());
        store.setEnabled(true);
        store.setMaster(false);
        store.setCountryCode("ru");
        store.setPhoneNumber("/data/offline");
        store.setOptionalInt(213);
        store.setOptionalLong(7L);
        store.setIdentifiers(new Identifiers("uuid", "device", null));
        store.commit();

        PreferenceStore reopened = newStore();
        assertTrue(reopened.isEnabled());
        assertFalse(reopened.isMaster());
        assertEquals("ru", reopened.getLastState());
        assertEquals("/data/offline", reopened.getSavedNumber());
        assertEquals(213, reopened.getCounter());
        assertEquals(7L, reopened.getLastUpdate());
        assertEquals(new Identifiers("uuid", "device", ""), reopened.getRegion());
        assertTrue(reopened.isInitialized());

        // A null region or version reads back like one never written.
        reopened.setOptionalInt(null);
        reopened.setOptionalLong(null);
        assertEquals(-1, newStore().getCounter());
        assertEquals(0L, newStore().getLastUpdate());
    }

    @Test
    public void theCallsDateIsKeptAndFallsBackToTheOlderSettingsKey() {
        assertNull(newDateStore().getDate());

        preferences.edit().putLong("aon_last_log_outgoing_calls_date_key", 1_000L).apply();
        assertEquals(new Date(1_000L), newDateStore().getDate());

        newDateStore().setDate(new Date(5_000L));
        assertEquals(new Date(5_000L), newDateStore().getDate());
    }
}
