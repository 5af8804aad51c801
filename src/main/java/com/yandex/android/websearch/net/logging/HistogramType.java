/*
 * Defines the ascending inclusive upper bounds of each histogram kind's buckets, with one extra
 * bucket above the last bound.
 */
package com.yandex.android.websearch.net.logging;

public enum HistogramType {
    /**
     * Values must keep rising or the builder throws during class initialization; addAround(200)
     * adds 199 and 200, so one bucket holds exactly 200.
     */
    RESPONSE_CODES(new BucketBoundsBuilder()
            .addAll(-8, -7, -6, -5, -4, -3, -2, -1)
            .addBelow(100)//1xx status codes
            .addAround(200)
            .addBelow(300)
            .addAll(301, 302, 304)
            .addBelow(400)
            .addAround(404)
            .addAround(500)
            .build()
    ),
    CONTEXT_SIZE_KB(new int[]{2, 10, 50, 100, 1 * 1024, 10 * 1024}),
    RESPONSE_TIME_MS(new int[]{2, 10, 50, 100, 1000, 2 * 1000, 5 * 1000, 10 * 1000});

    public final int[] bounds;

    HistogramType(final int[] bounds) {
        this.bounds = bounds;
    }
}
