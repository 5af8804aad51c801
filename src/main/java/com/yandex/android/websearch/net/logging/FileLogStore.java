/*
 * Keeps a FrequencyTable of traffic histograms in memory, loads it lazily from a file and writes
 * it back every 30 seconds when it has changed. Callers submit work through execute, which posts
 * it to the TaskRunner, and the cache is read and replaced only inside tasks posted to that
 * runner. Whenever the expiry predicate says the current table should go, it is handed to the
 * DiscardListener in a separately posted task and replaced by an empty table. This happens both on
 * access and on the periodic flush.
 */
package com.yandex.android.websearch.net.logging;

import com.yandex.android.InitGuard;
import com.yandex.android.websearch.TaskRunner;
import com.yandex.android.websearch.util.IoUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.Map;
import java.util.Set;

public final class FileLogStore implements LogStore {

    private final TaskRunner runner;
    private final File storageFile;
    private final EntryPredicate expiryPolicy;
    /**
     * Delay between flushes in milliseconds, fixed at 30000.
     */
    private final int flushIntervalMs;

    private DiscardListener discardListener;

    private FrequencyTable cache;

    public FileLogStore(File storageFile, EntryPredicate predicate, TaskRunner runner) {
        this.storageFile = storageFile;
        this.expiryPolicy = predicate;
        this.runner = runner;
        this.flushIntervalMs = 30 * 1000;

        // The flush loop starts at construction and keeps going, because flushToDisk schedules the
        // next run at its end.
        scheduleFlush();
    }

    private void scheduleFlush() {
        runner.postDelayed(this::flushToDisk, flushIntervalMs);
    }

    private void notifyDiscard(FrequencyTable entry) {
        if (discardListener != null) {
            discardListener.onDiscard(entry);
        }
    }

    /**
     * Returns the table to record into. On first use it is created from the file, or empty if the
     * file is missing or cannot be read.
     */
    private FrequencyTable loadEntries() {
        if (cache == null) {
            if (storageFile.exists()) {
                try {
                    cache = FrequencyTable.load(storageFile);
                } catch (IOException e) {
                    new StringBuilder("Unable to load from stoarge file ").append(storageFile).append(", cause: ").append(e.getMessage());
                    cache = new FrequencyTable();
                }
            } else {
                cache = new FrequencyTable();
            }
        }

        // This is checked on every access, so an expired table is never given to a performer. The
        // old table is reported later from its own task.
        if (expiryPolicy.shouldDiscard(cache)) {
            final FrequencyTable entry = cache;
            runner.post(() -> discardStaleEntries(entry));
            cache = new FrequencyTable();
        }

        return cache;
    }

    private void discardRotatedEntries(FrequencyTable entry) {
        notifyDiscard(entry);
    }

    private void performWithEntries(Performer performer) {
        FrequencyTable entry = loadEntries();
        performer.perform(entry);
    }

    /**
     * Runs on the runner every flush interval. An expired table is discarded rather than written,
     * a changed one is saved, and an unchanged one is left alone.
     */
    private void flushToDisk() {
        if (cache != null) {
            if (expiryPolicy.shouldDiscard(cache)) {
                final FrequencyTable entry = cache;
                runner.post(() -> discardRotatedEntries(entry));
                cache = new FrequencyTable();
            } else if (cache.dirty) {
                final FrequencyTable entry = cache;
                try {
                    final FileOutputStream fileOutputStream = new FileOutputStream(storageFile);
                    ObjectOutputStream stream = null;
                    try {
                        stream = new ObjectOutputStream(new BufferedOutputStream(fileOutputStream));

                        // File layout: the timestamp as a long, the entry count as an int, then
                        // each key as modified UTF-8 followed by its FrequencyEntry.
                        stream.writeLong(entry.timestamp);

                        stream.writeInt(entry.entries.size());
                        final Set<Map.Entry<String, FrequencyEntry>> entrySet = entry.entries.entrySet();

                        for (Map.Entry<String, FrequencyEntry> map : entrySet) {
                            stream.writeUTF(map.getKey());
                            FrequencyEntry.writeTo(map.getValue(), stream);
                        }
                    } finally {
                        // Closing the ObjectOutputStream also closes the buffered and file streams
                        // beneath it. If its constructor failed, only the file stream is closed.
                        IoUtils.closeQuietly(stream != null ? stream : fileOutputStream);
                    }
                } catch (IOException e) {
                    new StringBuilder("Unable to save into storage file ").append(storageFile).append(", cause: ").append(e.getMessage());
                } catch (OutOfMemoryError e) {
                    InitGuard.reset();
                } finally {
                    // The flag is cleared even when the write failed, so the table is written
                    // again only after it is marked dirty again.
                    entry.dirty = false;
                }
            }
        }
        // The next flush is scheduled on every path, including when nothing has been loaded yet or
        // writing failed.
        scheduleFlush();
    }

    private void discardStaleEntries(FrequencyTable staleTable) {
        notifyDiscard(staleTable);
    }

    @Override
    public final void setDiscardListener(DiscardListener listener) {
        discardListener = listener;
    }

    @Override
    public final void execute(Performer performer) {
        runner.post(() -> performWithEntries(performer));
    }
}
