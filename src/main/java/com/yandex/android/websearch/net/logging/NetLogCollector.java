/*
 * Feeds traffic events into the LogStore and publishes discarded tables to a TrafficSink. Each
 * tracker passed to onRequest gets a completion listener that calls onResponse. onResponse posts a
 * store task that adds four histogram samples keyed by the event's URL. At construction the
 * collector registers as the store's discard listener, so each discarded FrequencyTable is turned
 * into RequestRecords and published.
 */
package com.yandex.android.websearch.net.logging;

import com.yandex.android.InitGuard;
import com.yandex.android.ServiceException;
import com.yandex.android.metrics.RequestRecord;
import com.yandex.android.websearch.util.CollectionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public final class NetLogCollector implements NetworkEventListener {

    static final class NetworkNotCompletedException extends ServiceException {

        NetworkNotCompletedException(String message) {
            super(message);
        }
    }

    private final LogStore store;
    private final TrafficSink sink;

    public NetLogCollector(LogStore store, TrafficSink sink) {
        this.store = store;
        this.sink = sink;

        store.setDiscardListener(this::publishEntries);
    }

    /**
     * Builds one RequestRecord per key, each stamped with the table's timestamp. Keys whose entry
     * is null are skipped, and an empty table still publishes an empty list.
     */
    private void publishEntries(FrequencyTable frequencyTable) {
        final Set<String> ids = Collections.unmodifiableSet(frequencyTable.entries.keySet());
        final List<RequestRecord> records = new ArrayList<>(ids.size());
        for (String id : ids) {
            final FrequencyEntry entry = CollectionUtils.get(frequencyTable.entries, id);
            if (entry != null) {
                final RequestRecord record = new RequestRecord(frequencyTable.timestamp, id, entry.keyType, entry.counts);
                records.add(record);
            }
        }
        sink.publish(records);
    }

    /**
     * Records per-URL samples for elapsed time, end minus start time, status code and body size,
     * each under its own key prefix.
     */
    private void recordResponse(ResponseInfo response, FrequencyTable frequencyTable) {
        frequencyTable.record(HistogramType.RESPONSE_TIME_MS, "time." + response.url(), (int) response.elapsedTime());
        frequencyTable.record(HistogramType.RESPONSE_TIME_MS, "responseTime." + response.url(), (int) (response.endTime() - response.startTime()));
        frequencyTable.record(HistogramType.RESPONSE_CODES, "code." + response.url(), response.statusCode());
        // The size is cast to int before dividing, so whole kilobytes are kept: 2500 bytes records
        // 2, and anything under 1024 records 0.
        frequencyTable.record(HistogramType.CONTEXT_SIZE_KB, "size." + response.url(), (int) (response.bodySize()) / 1024);
    }

    private void handleResponseComplete(ResponseInfo info) {
        onResponse(info);
    }

    @Override
    public final void onRequest(CompletionRegistry registry) {
        registry.setCompletionListener(this::handleResponseComplete);
    }

    @Override
    public final void onResponse(ResponseInfo info) {
        String.format(
                "(%3d) %10s %10s %s",
                info.statusCode(),
                info.bodySize() < 1024L ? info.bodySize() + " B " : info.bodySize() / 1024L + " Kb",
                info.elapsedTime() < 1000L ? info.elapsedTime() + " ms" : info.elapsedTime() / 1000L + " s",
                info.url()
        );

        // A zero elapsed time goes through InitGuard.ensureInitialized, and the sample is still
        // recorded afterwards.
        if (info.elapsedTime() == 0L) {
            new NetworkNotCompletedException("Network response not completed");
            InitGuard.ensureInitialized();
        }

        // Recording is deferred to the store's runner, so it happens after this method returns.
        store.execute((frequencyTable) -> recordResponse(info, frequencyTable));
    }
}
