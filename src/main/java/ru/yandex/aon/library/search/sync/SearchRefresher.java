package ru.yandex.aon.library.search.sync;

import java.util.concurrent.ExecutorService;

import ru.yandex.aon.library.common.preferences.PreferenceStore;
import ru.yandex.aon.library.search.api.Refreshable;

/**
 * Refreshes the index on a background executor and then commits the preference store.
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
     * Runs on the executor thread. The store is committed only after refresh returns, so an
     * exception thrown by refresh skips the commit.
     */
    private void refresh() {
        index.refresh();
        store.setOverlayViewShown();
    }

    public void refreshAsync() {
        executor.execute(() -> refresh());
    }

    public boolean hasPending() {
        return store.isOverlayViewShown() || index.isRefreshing();
    }
}
