/*
 * Declares DEFAULT_LISTENER, one shared UpdatePlan using CachePolicy.UPDATE_IF_NEEDED, and a no-op
 * UpdateListener.
 */
package com.yandex.android.websearch.net;

import com.yandex.android.websearch.CachePolicy;

public interface UpdateScheduler {

    UpdatePlanner.UpdatePlan<InterruptedException> DEFAULT_LISTENER
            = new UpdatePlanner.UpdatePlan<InterruptedException>(CachePolicy.UPDATE_IF_NEEDED);

    interface UpdateListener {

        final class NoOpUpdateListener implements UpdateListener {
        }
    }
}
