/*
 * Concrete subclass of NotificationChannelDatabase whose a() returns a new d built from this
 * instance, two empty maps, and the table names notification_channel_entities and
 * notification_channel_group_entities.
 */
package ru.yandex.searchplugin.notifications.db;

import androidx.room.d;

import java.util.HashMap;
import java.util.Set;

@SuppressWarnings("unused")
public final class NotificationChannelDatabase_Impl extends NotificationChannelDatabase {

  @Override
  public final d a() {
    HashMap<String, String> _shadowTablesMap = new HashMap<>(0);
    HashMap<String, Set<String>> _viewsMap = new HashMap<>(0);
    return new d(this,
      _shadowTablesMap,
      _viewsMap,
      "notification_channel_entities",
      "notification_channel_group_entities");
  }
}
