/*
 * Receives named event values to report now, as errors, or later.
 */
package ru.yandex.stats.events;

public interface StatsSink {
   void report(String event, String value);

   void reportError(String event, String value);

   void reportLater(String event, String value);
}
