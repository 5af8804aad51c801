/*
 * Holds a request status code and a network error code.
 */
package com.yandex.browser.network.status;

@Deprecated
public final class UrlRequestStatus {
    public int status;
    private int netError;

    /**
     * The error is considered only when status equals 3, and both bounds are inclusive. With
     * status 3 and netError 0, the range (-10, 10) gives true and (1, 5) gives false; any other
     * status gives false.
     */
    public final boolean isNetErrorInRange(final int rangeStart, final int rangeEnd) {
        boolean hasNetError = status == 3;
        boolean isNetErrorInRange = false;
        if (hasNetError) {
            isNetErrorInRange = rangeStart <= netError && netError <= rangeEnd;
        }

        return isNetErrorInRange;
    }

    @Override
    public final String toString() {
        return "UrlRequestStatus{status=" + status + ", netError=" + netError + '}';
    }
}
