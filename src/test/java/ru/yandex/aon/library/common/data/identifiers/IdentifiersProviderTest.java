/*
 * Tests that the identifiers provider gets identifiers from its loader, writes them to the
 * preference store and afterwards answers from that store, and that a failed load gives null and
 * stores nothing. Both tests use one store built on the "aon_preferences" shared preferences of
 * the Robolectric application.
 */
package ru.yandex.aon.library.common.data.identifiers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.yandex.android.identifier.api.IdentifierLoader;
import com.yandex.android.identifier.api.IdentifierResult;
import com.yandex.android.identifier.api.ResultCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Future;

import ru.yandex.aon.library.common.di.IdentifierLoaderFactory;
import ru.yandex.aon.library.common.di.LogRepositoryFactory;
import ru.yandex.aon.library.common.di.PreferenceStoreFactory;
import ru.yandex.aon.library.common.preferences.PreferenceStore;

@RunWith(RobolectricTestRunner.class)
public class IdentifiersProviderTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The factory returns a supplier, so get() builds the store once for each test instance.
     */
    private final PreferenceStore store = PreferenceStoreFactory.create(
            () -> context.getSharedPreferences("aon_preferences", Context.MODE_PRIVATE)).get();

    @Test
    public void identifiersAreLoadedStoredAndThenServedFromTheStore() {
        IdentifiersProvider provider = LogRepositoryFactory.create(() -> context, () -> store,
                IdentifierLoaderFactory.create(() -> context)).get();

        Identifiers loaded = provider.fetchIdentifiers();
        assertNotNull(loaded);
        assertFalse(loaded.uuid.isEmpty());
        assertFalse(loaded.deviceId.isEmpty());
        assertNotNull(loaded.gaid);
        // Fetching has a side effect: the loaded identifiers must already be in the store when
        // fetchIdentifiers returns.
        assertEquals(loaded, store.getIdentifiers());

        Identifiers stored = new Identifiers("stored-uuid", "stored-device", "stored-gaid");
        store.setIdentifiers(stored);
        // Once the store holds identifiers, the same provider returns them instead of the earlier
        // loaded ones.
        assertEquals(stored, provider.fetchIdentifiers());

        // After a restart the stored identifiers are served without asking the loader again.
        IdentifiersProvider restarted = new IdentifiersProvider(context, store, () -> {
            // The loader supplier throws, so any attempt to reach the loader fails the test; the
            // new provider must answer from the store alone.
            throw new AssertionError("the loader was asked");
        });
        assertEquals(stored, restarted.fetchIdentifiers());
    }

    @Test
    public void aFailedLoadGivesNoIdentifiersAndStoresNothing() {
        IdentifierLoader failing = new IdentifierLoader() {
            @Override
            public Future<IdentifierResult> load(Context context) {
                // A completed result whose second value is empty and whose last argument is false;
                // the provider must treat it as no identifiers.
                return CompletableFuture.completedFuture(new IdentifierResult("u", "", false));
            }

            @Override
            public void load(Context context, ResultCallback callback) {
            }
        };

        assertNull(new IdentifiersProvider(context, store, () -> failing).fetchIdentifiers());
        // The store still reads as an Identifiers of three empty strings, so nothing from the
        // failed load was written.
        assertEquals(new Identifiers("", "", ""), store.getIdentifiers());
    }
}
