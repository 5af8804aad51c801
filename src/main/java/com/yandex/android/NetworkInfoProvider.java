/*
 * Wraps the system ConnectivityManager to say whether the active network is metered and to fetch
 * its NetworkInfo. The private constructor leaves the factory as the only way to build one, and
 * the factory returns null when the context gives no connectivity service. Both queries catch
 * SecurityException, call AppLifecycle.release, and return null instead of passing the exception
 * on.
 */
package com.yandex.android;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ru.yandex.common.util.AppLifecycle;

public final class NetworkInfoProvider {
    @NonNull
    private final ConnectivityManager connectivityManager;

    private NetworkInfoProvider(@NonNull ConnectivityManager connectivityManager) {
        this.connectivityManager = connectivityManager;
    }

    @Nullable
    public static NetworkInfoProvider create(@NonNull Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivityManager == null ? null : new NetworkInfoProvider(connectivityManager);
    }

    /**
     * @return true if active network is metered, false if not, null if error occurs.
     */
    @Nullable
    public final Boolean isMetered() {
        try {
            return connectivityManager.isActiveNetworkMetered();
        } catch (SecurityException e) {
            AppLifecycle.release();
        }
        // Null here means the query failed, so callers must not read it as not metered.
        return null;
    }

    @Nullable
    public final NetworkInfo getActiveNetworkInfo() {
        try {
            return connectivityManager.getActiveNetworkInfo();
        } catch (SecurityException e) {
            AppLifecycle.release();
        }

        return null;
    }
}
