/*
 * Turns a Throwable into a localized message for the user. describeError tests the error's class
 * in a fixed order. For I/O and JSON errors it checks the current connectivity, so it can tell a
 * server problem from a missing network. Only unrecognized errors are reported to the
 * ErrorListener, which is taken from the provider at that moment, before a generic restart message
 * is returned.
 */
package ru.yandex.aon.library.search.presentation.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.squareup.moshi.JsonDataException;

import java.io.IOException;
import java.util.concurrent.TimeoutException;

import javax.inject.Provider;

import ru.yandex.aon.library.search.ErrorListener;
import ru.yandex.aon.library.search.R;

public final class ErrorMessageProvider {

    private final Context context;
    /**
     * Resolved lazily, and only when an unknown error has to be logged.
     */
    private final Provider<ErrorListener> loggerProvider;

    public ErrorMessageProvider(Context context, Provider<ErrorListener> loggerProvider) {
        this.context = context;
        this.loggerProvider = loggerProvider;
    }

    public final String describeError(Throwable throwable) {
        int messageResId;
        // The order matters. A SocketTimeoutException is an IOException, so it lands here, not in
        // the TimeoutException branch. An IOException while connected gives the server error;
        // while offline it gives the network error.
        if (throwable instanceof IOException || throwable instanceof JsonDataException) {
            if (isNetworkAvailable()) {
                messageResId = R.string.aon_errors_server_error;
            } else {
                messageResId = R.string.aon_errors_network_error;
            }
        } else if (throwable instanceof SecurityException || throwable.getCause() instanceof SecurityException) {
            messageResId = R.string.aon_errors_permission_error;
        } else if (throwable instanceof TimeoutException) {
            messageResId = R.string.aon_errors_timeout_error;
        } else {
            // Only this fallback branch logs the error; the known cases return their message
            // silently.
            loggerProvider.get().onError("WhoCalls: Unknown error", throwable);
            messageResId = R.string.aon_errors_restart;
        }
        return context.getString(messageResId);
    }

    /**
     * The network counts as up only when active network info exists, is available and is
     * connected. A missing service, an exception from the query or a null info all mean
     * unavailable, which selects the network-error message.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null)
            return false;

        NetworkInfo activeNetworkInfo;
        try {
            activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        } catch (Exception e) {
            return false;
        }
        return activeNetworkInfo != null && activeNetworkInfo.isAvailable() && activeNetworkInfo.isConnected();
    }

}
