package com.yandex.android.websearch.net.logging;

public final class TrafficEvent implements NetworkEventListener.ResponseInfo {
    //key
    private final String key;
    //value
    private final int type;

    //stats
    final long startTime;
    private final long chunkSize;
    private final long baseBytes;

    //mutable info
    long extraBytes;
    long endTime;

    /**
     * extraBytes and endTime start at 0 and are updated later through package-private fields.
     */
    public TrafficEvent(String key, int type, long startTime, long chunkSize, long baseBytes) {
        this.key = key;
        this.type = type;
        this.startTime = startTime;
        this.chunkSize = chunkSize;
        this.baseBytes = baseBytes;
        this.extraBytes = 0L;
        this.endTime = 0L;
    }

    @Override
    public String url() {
        return key;
    }

    @Override
    public long startTime() {
        return startTime;
    }

    @Override
    public long endTime() {
        return chunkSize;
    }

    @Override
    public long elapsedTime() {
        // Until endTime is set, this returns -startTime.
        return endTime - startTime;
    }

    @Override
    public int statusCode() {
        return type;
    }

    @Override
    public long bodySize() {
        // The reported size is the initial byte count plus everything added later.
        return baseBytes + extraBytes;
    }
}
