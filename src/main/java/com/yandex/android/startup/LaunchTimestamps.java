package com.yandex.android.startup;

/**
 * The timing record of one launch that CacheState points at and MetricsRegistry caches by key.
 * Neither reads a member of it yet.
 */
public final class LaunchTimestamps {
}
