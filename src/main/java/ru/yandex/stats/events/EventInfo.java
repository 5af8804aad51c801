package ru.yandex.stats.events;

/**
 * Describes an event that could not be written: its type, version and a dump of its fields.
 */
public final class EventInfo {
   public final boolean valid = true;
   public final String scarabType;
   public final Integer scarabVersion;
   public final String properties;
   public final String propertiesFormat;

   public EventInfo(String scarabType, Integer scarabVersion, String properties, String propertiesFormat) {
      this.scarabType = scarabType;
      this.scarabVersion = scarabVersion;
      this.properties = properties;
      this.propertiesFormat = propertiesFormat;
   }
}
