/*
 * Marks a TrackerFactory; LatencyTracker implements it to hand out Timing trackers.
 */
package com.yandex.android.websearch.net;

public interface TimerFactory extends TrackerFactory {

}
