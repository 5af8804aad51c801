package com.yandex.android.websearch.net.logging;

public final class TrafficEvent implements NetworkEventListener.ResponseInfo {
    private final String url;
    private final int statusCode;

    //stats
    final long startTime;
    // When the response's headers arrived, before its body was read; endTime() reports it.
    private final long responseTime;
    private final long requestBytes;

    //mutable info
    long responseBytes;
    long endTime;

    /**
     * responseBytes and endTime start at 0 and are updated later through package-private fields.
     */
    public TrafficEvent(String url, int statusCode, long startTime, long responseTime, long requestBytes) {
        this.url = url;
        this.statusCode = statusCode;
        this.startTime = startTime;
        this.responseTime = responseTime;
        this.requestBytes = requestBytes;
        this.responseBytes = 0L;
        this.endTime = 0L;
    }

    @Override
    public String url() {
        return url;
    }

    @Override
    public long startTime() {
        return startTime;
    }

    @Override
    public long endTime() {
        return responseTime;
    }

    @Override
    public long elapsedTime() {
        // Until endTime is set, this returns -startTime.
        return endTime - startTime;
    }

    @Override
    public int statusCode() {
        return statusCode;
    }

    @Override
    public long bodySize() {
        // The reported size is the initial byte count plus everything added later.
        return requestBytes + responseBytes;
    }
}
