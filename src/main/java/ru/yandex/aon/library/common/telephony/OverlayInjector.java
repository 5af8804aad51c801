/*
 * Static setters that write a CallOverlayService's main-thread handler and window manager from
 * outside the class; this works because those fields are protected and this class is in the same
 * package.
 */
package ru.yandex.aon.library.common.telephony;

import android.os.Handler;
import android.view.WindowManager;

import javax.inject.Named;

public final class OverlayInjector {

    @Named("main_thread_handler")
    public static void injectMainHandler(CallOverlayService instance, Handler handler) {
        instance.mainHandler = handler;
    }

    public static void injectWindowManager(CallOverlayService instance, WindowManager windowManager) {
        instance.windowManager = windowManager;
    }
}
