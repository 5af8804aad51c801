/*
 * Shares a static traits field and a Handler on the main looper; the nested holder's class
 * initialization creates the Handler lazily and only once.
 */
package com.yandex.browser.base.views;

import android.os.Handler;
import android.os.Looper;

import org.chromium.base.task.TaskTraits;

public final class TaskSchedulers {
    public static TaskTraits traits;

    public static final class MainHandlerHolder {
        public static final Handler mainHandler;

        static {
            mainHandler = new Handler(Looper.getMainLooper());
        }
    }

}
