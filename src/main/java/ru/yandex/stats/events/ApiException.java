/*
 * Unchecked base exception, built with or without a detail message.
 */
package ru.yandex.stats.events;

public class ApiException extends RuntimeException {
   public ApiException() {
   }

   public ApiException(String detailMessage) {
      super(detailMessage);
   }
}
