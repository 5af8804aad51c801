/*
 * Holds per-bucket counts for one HistogramType, with one more bucket than the type has bounds,
 * and serializes them. writeTo emits the type name, the array length and each count. readFrom
 * reads them back in that order and rejects an unknown type name, or a length that does not fit
 * the type's current bounds, with an IOException.
 */
package com.yandex.android.websearch.net.logging;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

final class FrequencyEntry {

  final HistogramType keyType;
  final int[] counts;

  FrequencyEntry(final HistogramType keyType) {
    this.keyType = keyType;
    counts = new int[keyType.bounds.length + 1];
  }

  private FrequencyEntry(final HistogramType keyType, final int[] counts) {
    this.keyType = keyType;
    this.counts = counts;
  }

  static FrequencyEntry readFrom(final ObjectInputStream stream) throws IOException {
    final String keyType = stream.readUTF();
    final int length = stream.readInt();
    // A negative stored length makes this allocation throw NegativeArraySizeException rather than
    // IOException.
    final int[] counts = new int[length];
    for (int i = 0; i < counts.length; i++) {
      counts[i] = stream.readInt();
    }
    final HistogramType type;
    try {
      type = HistogramType.valueOf(keyType);
    } catch (IllegalArgumentException e) {
      // valueOf throws IllegalArgumentException for an unknown name; wrapping it gives callers a
      // single IOException type for bad files.
      throw new IOException(e);
    }
    // For example, RESPONSE_TIME_MS has 8 bounds, so a valid stored array has length 9.
    final int histogramSizeFromFile = length - 1; // there is one more bucket than bounds
    if (type.bounds.length != histogramSizeFromFile) {
      throw new IOException(keyType + ".size does not match size of stored frequencies array");
    }
    return new FrequencyEntry(type, counts);
  }

  public static void writeTo(final FrequencyEntry entry, final ObjectOutputStream stream) throws IOException {
    stream.writeUTF(entry.keyType.name());
    final int[] counts = entry.counts;
    stream.writeInt(counts.length);
    for (int i = 0; i < counts.length; i++) {
      stream.writeInt(counts[i]);
    }
  }
}
