package ru.yandex.searchplugin.notifications.hooks;

public final class NotificationHooks {
  /**
   * Shared default hook with no behaviour; the field is never null.
   */
  private static NotificationHook instance = new NotificationHook() {
  };

  public static NotificationHook getInstance() {
    return instance;
  }

  public interface NotificationHook {
  }
}
