/*
 * Gathers what an update scheduler plans with: the LocationSource, the listener provider, a
 * PlanHolder over the LocationProvider provider, a one-element plans list and a PlannerLock. The
 * constructor wraps createState in DoubleCheck.provider, so a PlannerState would be built once, on
 * the first get(), from the LocationProvider fetched at that moment. UpdatePlan pairs a
 * CachePolicy with a fixed 30-second maximum age. Timestamps are ordered by time through the
 * static comparator.
 */
package com.yandex.android.websearch.net;

import com.yandex.android.websearch.CachePolicy;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.inject.Provider;

import dagger.internal.DoubleCheck;

final class UpdatePlanner {

    private static final Comparator<Timestamp> comparator = (left, right) -> compareTimestamps(left, right);

    private final LocationSource source;
    private final PlannerLock lock = new PlannerLock();
    private final PlanHolder holder;
    private final List<Object> plans;
    private final Provider<UpdateScheduler.UpdateListener> provider;

    UpdatePlanner(final LocationSource source,
                  final Provider<LocationProvider> locationProviders,
                  final Provider<UpdateScheduler.UpdateListener> provider) {
        this.source = source;
        this.provider = provider;

        // DoubleCheck memoizes the result, so createState runs at most once per planner, however
        // often get() is called.
        final Provider<PlannerState> state = DoubleCheck.provider(() -> createState(locationProviders));

        // singletonList gives a fixed one-element list; add or set on it throws
        // UnsupportedOperationException.
        this.plans = Collections.singletonList(new Object() {
        });

        this.holder = new PlanHolder(locationProviders);
    }

    private static int compareTimestamps(final Timestamp left, final Timestamp right) {
        final long tL = left.time, tR = right.time;
        // Branches instead of subtracting, so times far apart cannot overflow an int. For example,
        // 5 vs 9 gives -1, 9 vs 9 gives 0, and 9 vs 5 gives 1.
        return tL < tR ? -1 : tL == tR ? 0 : 1;
    }

    private PlannerState createState(final Provider<LocationProvider> providerProvider) {
        return new PlannerState(providerProvider.get());
    }

    static final class UpdatePlan<LBS_EX extends Exception> {
        private final CachePolicy<LBS_EX> mLbsFetchMode;
        private final long mMixMaximumAgeMs;

        UpdatePlan(final CachePolicy<LBS_EX> lbsFetchMode) {
            this.mLbsFetchMode = lbsFetchMode;
            // 30 * 1000L is 30000 ms, the same for every plan whatever its policy.
            this.mMixMaximumAgeMs = 30 * 1000L;
        }

        @Override
        public String toString() {
            return "UpdatePlan{" +
                    "mLbsFetchMode=" + mLbsFetchMode +
                    ", mMixMaximumAgeMs=" + mMixMaximumAgeMs +
                    '}';
        }
    }

    static final class Timestamp {
        long time;
    }

    final class PlannerState {
        private final LocationProvider location;
        private final boolean flagA, flagB;
        /**
         * volatile, so a value written by one thread is seen by others without locking.
         */
        private volatile Timestamp cachedCallback = null;
        private volatile LocationSource.LocationCallback cachedObserver = null;
        private volatile LocationSource.LocationObserver cachedListener = null;

        private PlannerState(final LocationProvider location) {
            // The chained assignment sets flagB and then flagA, both to true.
            this.flagA = flagB = true;
            this.location = location;
            this.cachedCallback = null;
        }
    }

    final class PlannerLock {

    }

    static final class PlanHolder {

        private final Provider<LocationProvider> provider;
        private final Object lockA = new Object(), lockB = new Object();
        /**
         * Starts null. lockA and lockB are separate monitors, created new for each holder.
         */
        private List<Object> cached = null;

        PlanHolder(final Provider<LocationProvider> provider) {
            this.provider = provider;
        }
    }
}
