package com.yandex.android.identifier.api;

/**
 * Stand-in for the device-identifier SDK's callback.
 */
public interface ResultCallback {

    void onResult(IdentifierResult result);
}
