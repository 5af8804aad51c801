/*
 * Holds the two identifiers and the error flag exactly as passed to the constructor.
 */
package com.yandex.android.identifier.api;

/**
 * Stand-in for the device-identifier SDK's answer: the identifiers, or an error.
 */
public final class IdentifierResult {
    private final String uuid;
    private final String deviceId;
    private final boolean error;

    public IdentifierResult(String uuid, String deviceId, boolean error) {
        this.uuid = uuid;
        this.deviceId = deviceId;
        this.error = error;
    }

    public boolean hasError() {
        return error;
    }

    public String getUuid() {
        return uuid;
    }

    public String getDeviceId() {
        return deviceId;
    }
}
