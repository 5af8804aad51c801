package ru.yandex.stats.events;

/**
 * Base of the scarab events. Each event overrides one of serialize and write, which answer for each
 * other; both return the type written, a failure record's type, or null.
 */
public abstract class Event {
   public String eventType;

   public String serialize(SessionApi api, boolean throwOnError) {
      return this.write(api, throwOnError);
   }

   public String write(SessionApi api, boolean throwOnError) {
      return this.serialize(api, throwOnError);
   }

   @Override
   public String toString() {
      return "" + this.eventType;
   }
}
