/*
 * Wraps a click listener so that clicks arriving less than one second after the last accepted
 * click are dropped.
 */
package ru.yandex.aon.library.common.utils;

import android.os.SystemClock;
import android.view.View;

import java.util.concurrent.TimeUnit;

public final class DebouncedClick {

    public static View.OnClickListener debounce(final View.OnClickListener listener) {
        return new View.OnClickListener() {
            // Starts at 0 and belongs to one wrapper, so wrappers from separate debounce calls
            // never block each other.
            private long lastClickTime;

            @Override
            public void onClick(View v) {
                long currentClickTime = SystemClock.elapsedRealtime();
                if ((currentClickTime - lastClickTime) < TimeUnit.SECONDS.toMillis(1)) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                listener.onClick(v);
            }
        };
    }
}
