package com.yandex.android.websearch.util;

import android.os.Handler;
import android.os.Looper;

@Deprecated
public final class MainHandler {
    /**
     * Created when the class loads. It is bound to the main looper explicitly, so it can be
     * created from any thread.
     */
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    /**
     * @return singleton {@link Handler} associated with the {@link Looper} of the main thread.
     */
    public static Handler getHandler() {
        return HANDLER;
    }
}
