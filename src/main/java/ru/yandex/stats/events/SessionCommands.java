package ru.yandex.stats.events;

import java.math.BigInteger;

public interface SessionCommands {
   void putInt(int value);

   void putLong(long value);

   /**
    * Takes a boxed Boolean, so null can be passed here, unlike putInt or putLong.
    */
   void putBoolean(Boolean value);

   void putString(String value);

   void putNamedInt(String name, int value);

   void putNamedString(String name, String value);

   void putBigInteger(BigInteger value);

   void flush();

   void removeKey(String key);

   void clear();

   void commit();

   void close();
}
