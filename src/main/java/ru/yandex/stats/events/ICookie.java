/*
 * A mutable i-cookie string; toString prints "null" while value is unset.
 */
package ru.yandex.stats.events;

public final class ICookie {
   public String value;

   @Override
   public final String toString() {
      return "" + this.value;
   }
}
