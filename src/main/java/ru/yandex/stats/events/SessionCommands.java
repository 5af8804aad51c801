/*
 * Declares the primitive session commands (typed puts, named puts, flush, clear, commit and close)
 * and a set of default aliases that each forward to one primitive, so an implementer supplies only
 * the primitives. Objects and events open with clear and end with commit, and arrays open with
 * flush and end with close. Keys go through putString while string values go through putValue, so
 * an implementation can tell a key from a value.
 */
package ru.yandex.stats.events;

import java.math.BigInteger;

public interface SessionCommands {
   void putInt(int value);

   void putLong(long value);

   /**
    * Boolean is boxed here and in every alias that forwards to it, so callers can pass null and
    * the implementation decides what that means.
    */
   void putBoolean(Boolean value);

   void putString(String value);

   void putNamedInt(String name, int value);

   void putNamedString(String name, String value);

   void putBigInteger(BigInteger value);

   void flush();

   void putValue(String value);

   void clear();

   void commit();

   void close();

   // The event classes call the commands above under the names below; each one is one command.

   default void putValue(long value) { putLong(value); }

   default void beginObject() { clear(); }

   default void endObject() { commit(); }

   default void startObject() { clear(); }

   default void beginEvent() { clear(); }

   default void endEvent() { commit(); }

   default void beginArray() { flush(); }

   default void endArray() { close(); }

   default void name(String key) { putString(key); }

   default void key(String key) { putString(key); }

   default void writeKey(String key) { putString(key); }

   /**
    * write(String) is treated as a key, like name and key, while writeString is a value; swapping
    * them sends the text to putString instead of putValue.
    */
   default void write(String key) { putString(key); }

   default void writeString(String value) { putValue(value); }

   default void stringValue(String value) { putValue(value); }

   default void writeValue(String value) { putValue(value); }

   default void writeValue(long value) { putLong(value); }

   default void writeValue(Boolean value) { putBoolean(value); }

   default void writeValue(BigInteger value) { putBigInteger(value); }

   default void write(long value) { putLong(value); }

   default void write(Boolean value) { putBoolean(value); }

   default void write(BigInteger value) { putBigInteger(value); }

   default void value(long value) { putLong(value); }

   default void value(Boolean value) { putBoolean(value); }

   default void value(BigInteger value) { putBigInteger(value); }

   default void writeLong(long value) { putLong(value); }

   default void writeBoolean(Boolean value) { putBoolean(value); }

   default void writeBigInteger(BigInteger value) { putBigInteger(value); }

   default void writeNamedValue(String name, String value) { putNamedString(name, value); }

   default void writeNamedValue(String name, int value) { putNamedInt(name, value); }

   default void writeNamedString(String name, String value) { putNamedString(name, value); }

   default void writeNamedInt(String name, int value) { putNamedInt(name, value); }

   /**
    * The two-argument write overloads choose putNamedString or putNamedInt from the static type of
    * the second argument.
    */
   default void write(String name, String value) { putNamedString(name, value); }

   default void write(String name, int value) { putNamedInt(name, value); }

   default void attribute(String name, String value) { putNamedString(name, value); }

   default void attribute(String name, int value) { putNamedInt(name, value); }

   default void header(String name, String value) { putNamedString(name, value); }

   default void header(String name, int value) { putNamedInt(name, value); }
}
