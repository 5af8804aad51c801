/*
 * Adapts an UpdateLoader to the SearchStorage interface by forwarding each call one to one: load
 * goes to loadUpdate, matches to verify, matchesFilter to verifyWith and clear to clear. It keeps
 * no state besides the wrapped loader, and results, along with any IOException from loadUpdate,
 * pass through unchanged.
 */
package ru.yandex.aon.library.search.presentation.storage;

import java.io.IOException;

import ru.yandex.aon.library.search.SearchStorage;
import ru.yandex.aon.library.search.api.UpdateLoader;
import ru.yandex.aon.library.search.update.UpdateInfo;
import ru.yandex.aon.library.search.data.offline.OfflineDeltaModel;

public final class SearchRepositoryDelegate implements SearchStorage {

    private final UpdateLoader storage;

    public SearchRepositoryDelegate(UpdateLoader storage) {
        this.storage = storage;
    }

    @Override
    public UpdateInfo load() throws IOException {
        return storage.loadUpdate();
    }

    @Override
    public boolean matches(UpdateInfo update, String code) {
        return storage.verify(update, code);
    }

    @Override
    public boolean matchesFilter(UpdateInfo update, OfflineDeltaModel filter) {
        return storage.verifyWith(update, filter);
    }

    @Override
    public void clear() {
        storage.clear();
    }

}
