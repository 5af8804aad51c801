/*
 * Groups a DeltaRecorder with a LongSparseArray of Integer values keyed by long and an
 * AtomicBoolean flag that starts false; the fields are reachable only from this package.
 */
package com.yandex.pulse.histogram;

import java.util.concurrent.atomic.AtomicBoolean;

/** Mutable per-recorder state. */
public final class RecorderState {

    public RecorderState(DeltaRecorder recorder) {
        this.recorder = recorder;
    }

    final androidx.collection.LongSparseArray<Integer> pendingHistograms = new androidx.collection.LongSparseArray<>();

    final AtomicBoolean flushInProgress = new AtomicBoolean(false);

    final DeltaRecorder recorder;
}
