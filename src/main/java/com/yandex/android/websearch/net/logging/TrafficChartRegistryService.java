/*
 * Moves batches of RequestRecords from callers to a DatabaseTrafficSink on a background worker.
 * enqueueEvents packs the list into an intent extra and hands it to JobIntentService under a fixed
 * job id, and onHandleWork unpacks the list and publishes it. The sink is created in onCreate,
 * which runs before any work is handled.
 */
package com.yandex.android.websearch.net.logging;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.JobIntentService;

import com.yandex.android.InitGuard;
import com.yandex.android.metrics.MetricsHolder;
import com.yandex.android.metrics.RequestRecord;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Background service that passes queued traffic events to the traffic sink.
 */
public class TrafficChartRegistryService extends JobIntentService {

  private TrafficSink.DatabaseTrafficSink processor;

  static void enqueueEvents(final Context context, final List<RequestRecord> events) {
    // An ArrayList is passed through unchanged; any other list is copied, because
    // putParcelableArrayListExtra requires an ArrayList.
    final ArrayList<RequestRecord> list = events instanceof ArrayList<?> ? (ArrayList<RequestRecord>) events :
        new ArrayList<>(events);
    final Intent intent = new Intent(context, TrafficChartRegistryService.class)
        .putParcelableArrayListExtra("events", list);
    final ComponentName name = new ComponentName(context, TrafficChartRegistryService.class);
    // JobIntentService requires the same job id for every enqueue to one component, so this id
    // must stay fixed.
    JobIntentService.enqueueWork(context, name, 1233658948, intent);
  }

  @Override
  protected final void onHandleWork(final Intent intent) {
    try {
      final ArrayList<RequestRecord> list = intent.getParcelableArrayListExtra("events");
      // A missing extra makes requireNonNull throw; that error and any publish failure are caught
      // and reported through InitGuard, and the batch is dropped.
      processor.publish(Objects.requireNonNull(list));
    } catch (Exception e) {
      InitGuard.report();
    }
  }

  @Override
  public void onCreate() {
    super.onCreate();
    processor = new TrafficSink.DatabaseTrafficSink(MetricsHolder.getListener());
  }
}
