/*
 * Declares the screen side that IncomingCallPresenter drives and OverlayService implements, adding
 * notification, card, feedback and overlay calls to the base overlay callbacks.
 */
package ru.yandex.aon.library.search.presentation.overlay;

import ru.yandex.aon.library.common.model.PhoneNumber;

public interface OverlayContract {
    interface OverlayView extends ru.yandex.aon.library.common.telephony.OverlayContract.OverlayCallbacks {
        void showNotification(String title, String text);

        void updateNotification(String title, PhoneNumber caller, boolean isSpam);

        void startFeedbackActivity(PhoneNumber phoneNumber, String qdata);

        void showLoadingCard(PhoneNumber caller);

        void setCardName(String description);

        void showContactNotification(String contactName);

        void removeOverlay();
    }
}
