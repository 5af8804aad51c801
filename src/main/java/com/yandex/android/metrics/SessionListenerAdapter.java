/*
 * Adapts a SessionObserver provider to the session library's SessionListener; each info, warning
 * or error callback queries the provider and then defers to the base SessionListener behaviour
 * with the same tag and message.
 */
package com.yandex.android.metrics;

import javax.inject.Provider;

import ru.yandex.scarab.client.core.session.SessionListener;

final class SessionListenerAdapter extends SessionListener {
    private final Provider<SessionObserver> listenerProvider;

    SessionListenerAdapter(Provider<SessionObserver> listenerProvider) {
        this.listenerProvider = listenerProvider;
    }

    @Override
    public final void onInfo(String tag, String message) {
        this.listenerProvider.get();
        super.onInfo(tag, message);
    }

    @Override
    public final void onWarning(String tag, String message) {
        this.listenerProvider.get();
        super.onWarning(tag, message);
    }

    @Override
    public final void onError(String tag, String message) {
        this.listenerProvider.get();
        super.onError(tag, message);
    }
}
