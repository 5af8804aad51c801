/*
 * Destinations for batches of RequestRecords. ContextTrafficSink hands the whole list to
 * TrafficChartRegistryService with its Context. DatabaseTrafficSink reports each record to a
 * MetricsListener one at a time, in list order.
 */
package com.yandex.android.websearch.net.logging;

import android.content.Context;

import com.yandex.android.metrics.MetricsListener;
import com.yandex.android.metrics.RequestRecord;

import java.util.List;

public interface TrafficSink {

    void publish(List<RequestRecord> items);

    final class ContextTrafficSink implements TrafficSink {

        private final Context context;

        public ContextTrafficSink(Context context) {
            this.context = context;
        }

        @Override
        public final void publish(List<RequestRecord> items) {
            TrafficChartRegistryService.enqueueEvents(context, items);
        }
    }

    final class DatabaseTrafficSink implements TrafficSink {

        private final MetricsListener repository;

        public DatabaseTrafficSink(MetricsListener repository) {
            this.repository = repository;
        }

        @Override
        public final void publish(List<RequestRecord> items) {
            for (RequestRecord item : items) {
                repository.reportState(item);
            }
        }
    }
}
