/*
 * Implements the event callback by reading the shared singleton instance each time an event
 * arrives.
 */
package com.yandex.android.event;

import ru.yandex.common.util.SharedInstance;

public final class EventListener implements EventCallback {

    @Override
    public final void onEvent(int event) {
        SharedInstance sharedInstance = SharedInstance.INSTANCE;
    }
}
