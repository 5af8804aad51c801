/*
 * Keeps histograms keyed by type name plus method, along with a creation time, and renders them as
 * text. record bins each value by a binary search over the type's bounds and marks the table
 * dirty. load restores a table from a file laid out as timestamp, entry count, then key and
 * FrequencyEntry pairs. Negative times from the clock or from the file are reported to metrics and
 * replaced by 0. StaleEntryPolicy judges a table's age by its timestamp.
 */
package com.yandex.android.websearch.net.logging;

import com.yandex.android.metrics.MetricsHolder;
import com.yandex.android.websearch.util.IoUtils;
import com.yandex.android.websearch.util.CollectionUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

final class FrequencyTable {

    /**
     * Keys have the form type name, dot, method, for example RESPONSE_TIME_MS.search.
     */
    final HashMap<String, FrequencyEntry> entries;
    final long timestamp;
    /**
     * Set on every record call; the constructor and load both leave it false.
     */
    boolean dirty = false;

    public FrequencyTable() {
        final long now = System.currentTimeMillis();
        if (now < 0) {
            timestamp = 0;
            MetricsHolder.getListener().reportMap("negative_current_time",
                    Collections.singletonMap("time", Long.toString(now)));
        } else {
            timestamp = now;
        }
        entries = new HashMap<>();
    }

    private FrequencyTable(long timestamp, HashMap<String, FrequencyEntry> entries) {
        this.timestamp = timestamp;
        this.entries = entries;
    }

    static FrequencyTable load(final File file) throws IOException {
        FileInputStream fileInputStream = null;
        ObjectInputStream in = null;
        try {
            fileInputStream = new FileInputStream(file);
            in = new ObjectInputStream(new BufferedInputStream(fileInputStream));
            long timestamp = in.readLong();
            if (timestamp < 0) {
                MetricsHolder.getListener().reportMap("negative_time_on_disk",
                        Collections.singletonMap("time", Long.toString(timestamp)));
                timestamp = 0;
            }
            int size = in.readInt();
            HashMap<String, FrequencyEntry> entries = new HashMap<>(size);
            for (int i = 0; i < size; i++) {
                final String key = in.readUTF();
                final FrequencyEntry data = FrequencyEntry.readFrom(in);
                if (key == null) {
                    throw new IOException("Key or data can`t be null");
                }
                entries.put(key, data);
            }
            return new FrequencyTable(timestamp, entries);
        } finally {
            if (in == null) {
                IoUtils.closeQuietly(fileInputStream);
            } else {
                IoUtils.closeQuietly(in);
            }
        }
    }

    /**
     * Each output line shows the bucket range, a bar of up to 10 '=' scaled to the largest count,
     * and the raw count; for counts {5, 10, 0}, the bars have 5, 10 and 0 marks.
     */
    private static void appendHistogram(final FrequencyEntry entry, final StringBuilder stringBuilder) {
        final int[] bounds = entry.keyType.bounds;
        final int[] frequencies = entry.counts;
        if (frequencies.length == 0) {
            return;
        }
        int max = frequencies[0];
        for (int i = 0; i < frequencies.length; i++) {
            if (frequencies[i] > max) {
                max = frequencies[i];
            }
        }
        for (int i = 0; i < frequencies.length; i++) {
            final String bin;
            // The first bucket is (-∞ .. bounds[0]] and the last is (last bound .. +∞), so there
            // is one more line than there are bounds.
            if (i - 1 < 0) {
                bin = String.format("(%10s .. %-10d]: ", "-∞", bounds[i]);
            } else if (i == bounds.length) {
                bin = String.format("(%10d .. %-10s): ", bounds[i - 1], "+∞");
            } else {
                bin = String.format("(%10d .. %-10d]: ", bounds[i - 1], bounds[i]);
            }
            stringBuilder.append(bin);
            final int count;
            if (max == 0) {
                count = 0;
            } else {
                // Integer division truncates: count 3 with max 7 gives 30 / 7 = 4 marks.
                count = 10 * frequencies[i] / max;
            }
            for (int j = 0; j < count; j++) {
                stringBuilder.append('=');
            }
            stringBuilder.append(" (").append(frequencies[i]).append(")\n");
        }
    }

    public void record(final HistogramType type, final String method, final int value) {
        dirty = true;
        final String key = type.name() + "." + method;
        FrequencyEntry entry = CollectionUtils.get(entries, key);
        if (entry == null) {
            entry = new FrequencyEntry(type);
            entries.put(key, entry);
        } else if (type != entry.keyType) {
            throw new IllegalArgumentException("Wrong keyType for key " + key + " should be " + entry.keyType.name()
                    + " but was " + type.name());
        }
        // An exact match returns the bucket whose inclusive upper bound equals value; otherwise
        // the insertion point is recovered from -(point) - 1. For RESPONSE_TIME_MS bounds {2, 10,
        // 50, ...}: value 10 gives 1, bucket (2..10]; value 30 gives -3, then 2, bucket (10..50];
        // value 20000 gives 8, the open top bucket.
        int bin = Arrays.binarySearch(entry.keyType.bounds, value);
        if (bin < 0) {
            bin = -(bin + 1);
        }
        boolean shouldIgnoreUpdate = bin < 0 && bin >= entry.counts.length;
        if (!shouldIgnoreUpdate) {
            entry.counts[bin]++;
        }
    }

    /**
     * HashMap iteration order is unspecified, so the sections appear in no fixed order.
     */
    @Override
    public String toString() {
        final StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("== Network frequency table\n");
        final Set<Map.Entry<String, FrequencyEntry>> entries = this.entries.entrySet();
        for (Map.Entry<String, FrequencyEntry> entry : entries) {
            stringBuilder.append("=== ")
                    .append(entry.getKey()).append("\n");
            appendHistogram(entry.getValue(), stringBuilder);
        }
        return stringBuilder.toString();
    }
}
