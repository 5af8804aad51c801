/*
 * Holds the outcome of one advertising-identifier lookup: the info obtained, which may be null, a
 * status, and a text explaining any failure. All three fields are final, so a result never changes
 * after it is built.
 */
package com.yandex.metrica.impl.core;

import android.text.TextUtils;

public class AdTrackingResult {
    public final AdTrackingInfo adTrackingInfo;
    public final IdentifierStatus status;
    public final String errorExplanation;

    /**
     * Models the state before any lookup has run: no info, UNKNOWN status and a fixed explanation
     * text.
     */
    public AdTrackingResult() {
        this(null, IdentifierStatus.UNKNOWN, "identifier info has never been updated");
    }

    public AdTrackingResult(final AdTrackingInfo adTrackingInfo, final IdentifierStatus status, final String errorExplanation) {
        super();
        this.adTrackingInfo = adTrackingInfo;
        this.status = status;
        this.errorExplanation = errorExplanation;
    }

    /**
     * True only when info exists and its advId is neither null nor empty. A result with info but a
     * blank advId counts as having no identifier.
     */
    public boolean hasIdentifier() {
        return this.adTrackingInfo != null && !TextUtils.isEmpty((CharSequence)this.adTrackingInfo.advId);
    }

    @Override
    public String toString() {
        return "AdTrackingInfoResult{mAdTrackingInfo=" + this.adTrackingInfo + ", mStatus=" + this.status + ", mErrorExplanation='" + this.errorExplanation + '\'' + '}';
    }
}
