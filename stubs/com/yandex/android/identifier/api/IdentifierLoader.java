package com.yandex.android.identifier.api;

import android.content.Context;

import java.util.concurrent.Future;

/**
 * Stand-in for the maker's device-identifier SDK: loads this device's uuid and device id.
 */
public interface IdentifierLoader {

    Future<IdentifierResult> load(Context context);

    void load(Context context, ResultCallback callback);
}
