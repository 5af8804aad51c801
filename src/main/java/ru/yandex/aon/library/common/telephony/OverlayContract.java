/*
 * Defines the callbacks the overlay service exposes: call events arrive through onCallEvent,
 * caller data, status text and the GUID update the overlay, and scheduleStop and scheduleRemove
 * ask for shutdown and removal.
 */
package ru.yandex.aon.library.common.telephony;

import androidx.core.util.Pair;

import ru.yandex.aon.library.common.model.Model;
import ru.yandex.aon.library.common.model.UserCallEvent;

public interface OverlayContract {

    interface OverlayCallbacks {
        void onCallEvent(UserCallEvent userCallEvent);

        void setStatusText(String text);

        void updateCaller(Model caller);

        void setCallGuid(String callGuid);

        Pair<Integer, Integer> getScreenPosition();

        Pair<Integer, Integer> getViewPosition();

        boolean isOverlayShown();

        void showOverlay(String text, String precessedPhoneNumber, boolean spammer);

        void hideOverlay();

        void scheduleStop();

        void scheduleRemove();
    }
}
