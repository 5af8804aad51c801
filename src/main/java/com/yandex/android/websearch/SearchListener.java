package com.yandex.android.websearch;

/**
 * Told of search-environment events, such as the network coming up.
 */
public interface SearchListener {

    enum Event {
        NETWORK_UP
    }

    void onEvent(Event event);
}
