/*
 * Receives a histogram paired with a SampleCounts snapshot; RecorderState holds one
 * implementation.
 */
package com.yandex.pulse.histogram;

public interface DeltaRecorder {
    void recordDelta(Histogram histogram, SampleCounts snapshot);
}
