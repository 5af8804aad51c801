/*
 * Holds the measurements of one HTTP exchange as immutable public fields, which the
 * request-logging interceptor fills and passes to its TrafficLogger.
 */
package ru.yandex.aon.library.search.data.network.interceptor;

public final class RequestInfo {
    /**
     * Grouping key for the exchange; it has no getter, so it is exposed only through toString.
     */
    private final String key;

    public final int responseCode;

    /**
     * Wall-clock milliseconds; the interceptor takes both times from System.currentTimeMillis.
     */
    public final long startedAt;

    public final long responseReceivedAt;

    /**
     * Body size in bytes, with 0 when the size is unknown or unreadable.
     */
    public final long requestSize;

    public final long responseSize;

    public RequestInfo(String key, int responseCode, long startedAt, long responseReceivedAt, long requestSize,
                long responseSize)  {
        this.key  = key;
        this.responseCode = responseCode;
        this.startedAt = startedAt;
        this.responseReceivedAt = responseReceivedAt;
        this.requestSize = requestSize;
        this.responseSize = responseSize;
    }

    @Override
    public String toString() {
        return "RequestInfo{" +
            "key='" + key + '\'' +
            ", responseCode=" + responseCode +
            ", startedAt=" + startedAt +
            ", responseReceivedAt=" + responseReceivedAt +
            ", requestSize=" + requestSize +
            ", responseSize=" + responseSize +
            '}';
    }
}
