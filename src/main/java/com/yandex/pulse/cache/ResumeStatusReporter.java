/*
 * Counts app resumes in the owner's persisted status message and, on flush, reports the pending
 * values to an AppResumeStatus histogram, saving the owner after each change.
 */
package com.yandex.pulse.cache;

import com.yandex.pulse.histogram.Histogram;
import com.yandex.pulse.histogram.Histograms;

final class ResumeStatusReporter {
    boolean skipNext;
    private Histogram resumeHistogram;
    final PulseStorage owner;

    ResumeStatusReporter(PulseStorage owner) {
        this.owner = owner;
    }

    static int valueOrZero(Integer i) {
        if(i == null)
            return 0;
        else
            return i.intValue();
    }

    private Histogram histogram() {
        if(resumeHistogram == null) {
            resumeHistogram = Histograms.createExact("AppResumeStatus", 2);
        }
        return resumeHistogram;
    }

    final void onResume() {
        // skipNext suppresses exactly one resume, then clears itself.
        if(skipNext) {
            skipNext = false;
            return;
        }
        getStatus().count = valueOrZero(getStatus().count) + 1;
        owner.save();
    }

    final void flush() {
        boolean store = false;

        // The resume count goes to bucket 0 and the limit value to bucket 1. Each is reset to zero
        // once reported, and the owner is saved only if either was nonzero.
        int val = valueOrZero(getStatus().count);
        if(val != 0) {
            store = true;
            histogram().addCount(0, val);
            getStatus().count = Integer.valueOf(0);
        }

        val = valueOrZero(getStatus().limit);
        if(val != 0) {
            store = true;
            histogram().addCount(1, val);
            getStatus().limit = Integer.valueOf(0);
        }

        if(store)
            owner.save();
    }

    final PulseProtos.SettingsMessage getStatus() {
        // Creates the status message on first use so callers never get null.
        if(owner.data.status == null)
            owner.data.status = new PulseProtos.SettingsMessage();

        return owner.data.status;
    }
}
