package ru.yandex.aon.library.search.sync;

import java.util.concurrent.ExecutorService;

import ru.yandex.aon.library.common.preferences.PreferenceStore;
import ru.yandex.aon.library.search.api.Refreshable;

/**
 * Marks the overlay view as shown, in the database on a background executor and then in the
 * preference store.
 */
public final class SearchRefresher {

    private final ExecutorService executor;
    private final Refreshable index;
    private final PreferenceStore store;

    public SearchRefresher(ExecutorService executor, Refreshable index, PreferenceStore store) {
        this.executor = executor;
        this.index = index;
        this.store = store;
    }

    /**
     * Runs on the executor thread. The store is written only after the database, so an exception
     * thrown there skips the store.
     */
    private void markOverlayShown() {
        index.markOverlayShown();
        store.setOverlayViewShown();
    }

    public void markOverlayShownAsync() {
        executor.execute(() -> markOverlayShown());
    }

    public boolean isOverlayShown() {
        return store.isOverlayViewShown() || index.isOverlayShown();
    }
}
