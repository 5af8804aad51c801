package com.yandex.android.websearch;

import java.util.List;

/**
 * The search settings the network monitor tells of search events: it passes each event on to the
 * listeners it was built with. The store keeps the values the host app saves for the search.
 */
public final class SearchSettings implements SearchListener {

    private final WebSearchSettings.DaggerWakeUpperStore mStore;
    private final List<SearchListener> mListeners;

    public SearchSettings(WebSearchSettings.DaggerWakeUpperStore store, List<SearchListener> listeners) {
        mStore = store;
        mListeners = listeners;
    }

    @Override
    public void onEvent(Event event) {
        for (SearchListener listener : mListeners) {
            listener.onEvent(event);
        }
    }
}
