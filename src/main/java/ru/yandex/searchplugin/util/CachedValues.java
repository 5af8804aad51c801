/*
 * Holds a static string read through getCachedValue, which reads the field again inside a shared
 * lock when the first read sees null.
 */
package ru.yandex.searchplugin.util;

public final class CachedValues {
  private static final Object lock = new Object();
  private volatile static String cachedValue = null;
  private volatile static Boolean cachedFlag = null;

  public static String getCachedValue() {
    if (cachedValue == null) {
      synchronized (lock) {
        return cachedValue;
      }
    } else {
      return cachedValue;
    }
  }
}
