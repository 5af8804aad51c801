/*
 * Notification hooks reached through WhoCallsDelegate.getNotifier: one builds a compat
 * notification builder, the other shows a notification for a phone number.
 */
package ru.yandex.aon.library.search;

import ru.yandex.aon.library.common.model.PhoneNumber;

public interface Notifier {
    androidx.core.app.NotificationCompat.Builder createNotification(String title, String text, boolean flag);

    void showNotification(String title, PhoneNumber phoneNumber, boolean flag);
}
