package ru.yandex.stats.events;

/**
 * Optional platform and version of the app that failed to write an event.
 */
public final class Meta {
   public boolean valid;
   public String appPlatform;
   public String appVersion;
}
