package ru.yandex.stats.events;

/**
 * The app an event comes from, written as the "application.*" keys.
 */
public final class Application {
   public final boolean valid;
   public final String name;
   public final Version version;
   public final String type;

   public Application(boolean valid, String name, Version version, String type) {
      this.valid = valid;
      this.name = name;
      this.version = version;
      this.type = type;
   }

   @Override
   public final String toString() {
      return name + ", " + version + ", " + type;
   }
}
