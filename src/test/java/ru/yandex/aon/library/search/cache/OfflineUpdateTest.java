package ru.yandex.aon.library.search.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.Collections;

import org.junit.Test;

import ru.yandex.aon.library.common.preferences.PreferenceStore;
import ru.yandex.aon.library.search.CallerIdTestBase;
import ru.yandex.aon.library.search.SearchStorage;
import ru.yandex.aon.library.search.WhoCalls;
import ru.yandex.aon.library.search.data.offline.OfflineDeltaModel;
import ru.yandex.aon.library.search.data.offline.OfflineVerdictModel;
import ru.yandex.aon.library.search.update.Checksum;
import ru.yandex.aon.library.search.update.UpdateInfo;

/** Offline update: the offline database update through the storage that the host's updater gets. */
public class OfflineUpdateTest extends CallerIdTestBase {

    private final PreferenceStore settings() {
        return WhoCalls.getHelper().settings;
    }

    @Test
    public void fullFileThenDeltaThenUpToDate() throws Exception {
        SearchStorage storage = offlineStorage();
        UpdateInfo full = storage.load();
        assertEquals(UpdateInfo.Status.NEED_FULL_UPDATE, full.status);
        assertEquals(Long.valueOf(1000), full.version);
        assertEquals(Checksum.create(2, 2, 2), full.checksum);

        File file = downloadFile(full.url);
        assertTrue(storage.matches(full, file.getPath()));
        assertEquals(file.getPath(), settings().getSavedNumber());
        assertEquals(1000, settings().getLastUpdate());
        assertEquals(213, settings().getCounter());

        UpdateInfo delta = storage.load();
        assertEquals(UpdateInfo.Status.NEED_DELTA_UPDATE, delta.status);
        assertTrue(storage.matchesFilter(delta, downloadDelta(delta.url)));
        assertEquals(2000, settings().getLastUpdate());

        assertEquals(UpdateInfo.Status.ALL_UP_TO_DATE, storage.load().status);
    }

    @Test
    public void aNewFullFileIsUsedWithoutARestart() throws Exception {
        runOfflineUpdate();
        SearchStorage storage = offlineStorage();
        storage.clear();
        UpdateInfo full = storage.load();
        File second = downloadFile(full.url);
        assertTrue(storage.matches(full, second.getPath()));
        UpdateInfo delta = storage.load();
        assertTrue(storage.matchesFilter(delta, downloadDelta(delta.url)));

        SQLiteDatabase db = SQLiteDatabase.openDatabase(second.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        try {
            assertEquals(3, DatabaseUtils.queryNumEntries(db, "ugc"));
        } finally {
            db.close();
        }
    }

    @Test
    public void deltaWithAWrongChecksumIsRefused() throws Exception {
        SearchStorage storage = offlineStorage();
        UpdateInfo full = storage.load();
        storage.matches(full, downloadFile(full.url).getPath());
        UpdateInfo delta = storage.load();
        UpdateInfo wrong = new UpdateInfo(delta.status, delta.version, Checksum.create(99, 3, 3),
            delta.url, UpdateInfo.Format.JSON, delta.language, delta.region);

        assertFalse(storage.matchesFilter(wrong, downloadDelta(delta.url)));
        assertEquals(0, settings().getLastUpdate());
        assertEquals(-1, settings().getCounter());
        assertEquals(UpdateInfo.Status.NEED_FULL_UPDATE, storage.load().status);
    }

    @Test
    public void failingDeltaChangesNothing() throws Exception {
        SearchStorage storage = offlineStorage();
        UpdateInfo full = storage.load();
        storage.matches(full, downloadFile(full.url).getPath());
        UpdateInfo delta = storage.load();
        OfflineDeltaModel broken = downloadDelta(delta.url);
        OfflineVerdictModel noPolarity = new OfflineVerdictModel();
        noPolarity.verdictName = "robot";
        noPolarity.data = "Robot";
        broken.verdictList = new java.util.ArrayList<>(broken.verdictList);
        broken.verdictList.add(noPolarity);

        assertFalse(storage.matchesFilter(delta, broken));
        assertNull(settings().getSavedNumber());
        // the geo rows of the delta were rolled back with the failing verdict
        OfflineDeltaModel geoOnly = downloadDelta(delta.url);
        geoOnly.ugcList = Collections.emptyList();
        geoOnly.verdictList = Collections.emptyList();
        assertFalse(storage.matchesFilter(new UpdateInfo(delta.status, delta.version, Checksum.create(3, 0, 0),
            delta.url, UpdateInfo.Format.JSON, delta.language, delta.region), geoOnly));
    }
}
