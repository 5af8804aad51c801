/*
 * Keeps an in-memory list of compressed log records whose newest entry can be staged for upload
 * and later discarded, and saves or restores that list through a LogStorage. Each record holds the
 * compressed bytes in key, a hash of the raw bytes in value and a time in seconds. stagedIndex is
 * -1 when nothing is staged. flushLogs saves a trimmed copy without changing the list, and
 * loadLogs expects the list to be empty.
 */
package com.yandex.pulse.cache;

import java.util.ArrayList;
import java.util.Collections;

class LogStore extends BaseLogStore {
    interface LogStorage {
        PulseProtos.RecordMessage[] loadLogs();
        void saveLogs(PulseProtos.RecordMessage[] obj);
    }

    private final ArrayList<PulseProtos.RecordMessage> entries;
    private final LogStorage storage;
    private final int minLogCount;
    private final int stageAgeMillis;
    private final int maxLogSize;
    private int stagedIndex;

    LogStore(LogStorage _storage, int _minLogCount, int _minLogSize) {
        entries = new ArrayList<>();
        stagedIndex = -1;
        storage = _storage;
        minLogCount = _minLogCount;
        stageAgeMillis = 300000;
        // A size limit of zero means no limit, so every log passes the size checks in flushLogs.
        maxLogSize = _minLogSize == 0 ? 0x7fffffff : _minLogSize;
        assert minLogCount > 0 || stageAgeMillis > 0;
    }

    final void addLog(byte data[]) {
        PulseProtos.RecordMessage i = new PulseProtos.RecordMessage();
        i.key = LogCompressor.compress(data);
        i.value = LogHasher.hash(data);
        i.timestamp = System.currentTimeMillis() / 1000L;
        entries.add(i);
        LogStoreMetrics.recordLogSize(i.key.length, data.length);
    }

    @Override
    final boolean hasLogs() {
        return entries.size() > 0;
    }

    @Override
    final boolean hasStaged() {
        return stagedIndex != -1;
    }

    @Override
    final byte[] getStagedLog() {
        assert hasStaged();
        return (entries.get(stagedIndex)).key;
    }

    @Override
    final byte[] getStagedMetadata() {
        assert hasStaged();
        return (entries.get(stagedIndex)).value;
    }

    @Override
    final void stage() {
        if(entries.size() == 0)
            throw new IllegalStateException("No logs to stage.");
        assert !hasStaged();
        // Always stages the newest record; addLog only appends, so this index stays valid until
        // discardStaged.
        stagedIndex = entries.size() - 1;
        assert hasStaged();
    }

    @Override
    final void discardStaged() {
        if(!hasStaged())
            throw new IllegalStateException("No staged log to discard");
        // Resetting to -1 is what allows stage to be called again.
        entries.remove(stagedIndex);
        stagedIndex = -1;
    }

    // Walks back from the newest log until both the size and count thresholds are reached;
    // older logs and logs above the size limit are not persisted.
    @Override
    final void flushLogs() {
        ArrayList<PulseProtos.RecordMessage> out = new ArrayList<>();
        int i = entries.size();
        int nlogs = 0;
        int ntotal = 0;
        for(; i > 0; i--) {
            PulseProtos.RecordMessage entry = entries.get(i - 1);
            int len = (entry).key.length;
            // The check runs before the entry is counted, so on break i equals the number of older
            // entries left out. stageAgeMillis acts here as a byte total of 300000: with
            // minLogCount 2 and sizes 100000, 200000, 150000, the last two (350000 bytes) are
            // counted and the loop stops with i = 1.
            if(nlogs >= stageAgeMillis && ntotal >= minLogCount)
                break;
            if(len <= maxLogSize) {
                nlogs += len;
                ntotal++;
            }
        }

        // Every entry below index i counts as dropped; oversized entries in the kept range are
        // added to the count below.
        int ndropped = i;
        for(; i < entries.size(); i++) {
            PulseProtos.RecordMessage entry = entries.get(i);
            int len = (entry).key.length;
            if(len > maxLogSize) {
                LogStoreMetrics.OversizedLogSize.histogram.addSample(len);
                ndropped++;
            } else {
                out.add(entry);
            }
        }

        if(ndropped > 0)
            LogStoreMetrics.DroppedLogs.histogram.addSample(ndropped);
        // An empty result is saved as null, not as an empty array.
        if(out.isEmpty())
            storage.saveLogs(null);
        else
            storage.saveLogs(out.toArray(new PulseProtos.RecordMessage[out.size()]));
    }

    @Override
    final void loadLogs() {
        int was_null = 0;
        PulseProtos.RecordMessage[] temp = storage.loadLogs();
        if(temp == null) {
            was_null = 1;
        } else {
            assert entries.isEmpty();
            Collections.addAll(entries, temp);
        }
        // Records 1 when storage had nothing and 0 when logs were restored.
        LogStoreMetrics.LoadStatus.histogram.addSample(was_null);
    }
}
