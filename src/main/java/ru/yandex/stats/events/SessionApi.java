/*
 * Adds a query to the session commands; the query turns single values or maps into a string
 * through a caller's formatter.
 */
package ru.yandex.stats.events;

import java.util.Map;

public interface SessionApi extends SessionCommands {
   QueryAcceptor getQuery();

   public interface QueryFormatter {
      String format(String value);

      String formatMap(Map<String, Object> values);
   }

   public interface QueryAcceptor {
      String accept(QueryFormatter formatter);
   }
}
