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

  /**
   * Tells the hook that the app's or a channel's notification block state changed.
   */
  public static void notifyStateChanged() {
    instance.onStateChanged();
  }

  public interface NotificationHook {
    default void onStateChanged() {
    }
  }
}
