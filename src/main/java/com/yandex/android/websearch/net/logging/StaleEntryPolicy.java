/*
 * Discards a FrequencyTable whose timestamp lies in the future or more than 24 hours in the past.
 */
package com.yandex.android.websearch.net.logging;

/**
 * Discards request statistics that is older by age than the {@link #MAX_AGE}
 */
public final class StaleEntryPolicy implements LogStore.EntryPredicate {
    private static final int MAX_AGE_IN_HOURS = 24;
    private static final int MILLIS_IN_SEC = 1000;
    private static final int SECONDS_IN_MIN = 60;
    private static final int MINUTES_IN_HOUR = 60;
    /**
     * 24 * 60 * 60 * 1000 = 86,400,000 ms; the product is computed in int, where it fits, and then
     * widened to long.
     */
    private static final long MAX_AGE = MAX_AGE_IN_HOURS * MINUTES_IN_HOUR * SECONDS_IN_MIN * MILLIS_IN_SEC;

    @Override
    public boolean shouldDiscard(final FrequencyTable table) {
        final long now = System.currentTimeMillis();
        // A table exactly MAX_AGE old is kept; one that is a millisecond older is discarded.
        return now < table.timestamp || now - table.timestamp > MAX_AGE;
    }
}
