/*
 * Storage contract for offline search data: clear it, load UpdateInfo (which may throw
 * IOException), and test an UpdateInfo against a key or a delta model.
 */
package ru.yandex.aon.library.search;

import java.io.IOException;

import ru.yandex.aon.library.search.data.offline.OfflineDeltaModel;
import ru.yandex.aon.library.search.update.UpdateInfo;

public interface SearchStorage {
    void clear();

    UpdateInfo load() throws IOException;

    boolean matches(UpdateInfo updateInfo, String key);

    boolean matchesFilter(UpdateInfo updateInfo, OfflineDeltaModel offlineDeltaModel);
}
