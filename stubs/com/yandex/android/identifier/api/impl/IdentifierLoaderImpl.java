package com.yandex.android.identifier.api.impl;

import android.content.Context;
import android.content.SharedPreferences;

import com.yandex.android.identifier.api.IdentifierLoader;
import com.yandex.android.identifier.api.IdentifierResult;
import com.yandex.android.identifier.api.ResultCallback;

import java.util.UUID;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

/**
 * Stand-in for the device-identifier SDK's loader. The identifiers are generated on this device
 * the first time they are asked for and stored in the app's preferences; the result has an error
 * when they could not be stored.
 */
public final class IdentifierLoaderImpl implements IdentifierLoader {
    private static final String PREFERENCES = "identifier_sdk_stand_in";

    public IdentifierLoaderImpl(Context context) {
    }

    @Override
    public Future<IdentifierResult> load(Context context) {
        FutureTask<IdentifierResult> task = new FutureTask<>(() -> read(context));
        task.run();
        return task;
    }

    @Override
    public void load(Context context, ResultCallback callback) {
        callback.onResult(read(context));
    }

    private static synchronized IdentifierResult read(Context context) {
        SharedPreferences preferences =
                context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        String uuid = preferences.getString("uuid", null);
        String deviceId = preferences.getString("device_id", null);
        if (uuid != null && deviceId != null) {
            return new IdentifierResult(uuid, deviceId, false);
        }
        uuid = UUID.randomUUID().toString().replace("-", "");
        deviceId = UUID.randomUUID().toString().replace("-", "");
        boolean stored = preferences.edit()
                .putString("uuid", uuid)
                .putString("device_id", deviceId)
                .commit();
        return new IdentifierResult(uuid, deviceId, !stored);
    }
}
