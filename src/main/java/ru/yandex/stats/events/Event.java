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

   /**
    * The text of value for a quoted JSON string in a failure record: quotes and backslashes are
    * escaped, control characters written as unicode escapes.
    */
   protected static String escapeJson(Object value) {
      String s = String.valueOf(value);
      StringBuilder out = new StringBuilder(s.length());
      for (int i = 0; i < s.length(); i++) {
         char c = s.charAt(i);
         if (c == '"' || c == '\\') {
            out.append('\\').append(c);
         } else if (c < 0x20) {
            out.append(String.format("\\u%04x", (int) c));
         } else {
            out.append(c);
         }
      }
      return out.toString();
   }

   @Override
   public String toString() {
      return "" + this.eventType;
   }
}
