/*
 * ApiException that requireUnsigned throws for values outside its accepted range.
 */
package ru.yandex.stats.events;

public final class UnsignedRangeException extends ApiException {
   public UnsignedRangeException(String message) {
      super(message);
   }
}
