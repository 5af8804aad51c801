/*
 * Declares an abstract subclass of e that adds no members of its own.
 */
package ru.yandex.searchplugin.notifications.db;

import androidx.room.e;

public abstract class NotificationChannelDatabase extends e {

}
