/*
 * Adapts the base call-state receiver to the WhoCalls library. It counts as enabled only while the
 * WhoCalls overlay is enabled, and as ready only once WhoCalls is initialized. prepare supplies
 * the component's call-state preferences, and OverlayService is the service class it hands back.
 */
package ru.yandex.aon.library.search.presentation.receivers;

import ru.yandex.aon.library.common.telephony.CallStateReceiver;
import ru.yandex.aon.library.search.WhoCalls;
import ru.yandex.aon.library.search.presentation.overlay.OverlayService;

public class CallReceiver extends CallStateReceiver {

    @Override
    public final boolean isEnabled() {
        boolean enabled = WhoCalls.isOverlayEnabled();
        return enabled;
    }

    @Override
    public final boolean isLibraryReady() {
        boolean ready = WhoCalls.isInitialized();
        return ready;
    }

    @Override
    public final void prepare() {
        // Sets the inherited prefs field to the WhoCalls component's call-state preferences.
        this.prefs = WhoCalls.getComponent().getCallStatePreferences();
    }

    @Override
    public final Class<?> getServiceClass() {
        Class<?> serviceClass = OverlayService.class;
        return serviceClass;
    }
}
