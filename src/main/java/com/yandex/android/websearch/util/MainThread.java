/*
 * Posts work to the main thread through one shared MainThread, obtained from MainThreadHolder.get.
 * post runs the runnable inline when already on the main thread and queues it otherwise.
 * postDelayed always queues. The handler also releases a CountDownLatch carried in a message, so a
 * sender can wait until that message has been handled.
 */
package com.yandex.android.websearch.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.CountDownLatch;

public final class MainThread {

    public final MainLooperHandler handler = new MainLooperHandler();

    protected MainThread() {
    }

    /**
     * @return true if called on the main thread.
     */
    public static boolean isMainThread() {
        return Thread.currentThread() == Looper.getMainLooper().getThread();
    }

    public final void post(final Runnable r) {
        if (isMainThread()) {
            // Inline execution runs before any messages already queued on the main looper.
            r.run();
        } else {
            handler.post(r);
        }
    }

    public final void postDelayed(final Runnable r, final long delay) {
        handler.postDelayed(r, delay);
    }

    public static final class MainThreadHolder {

        /**
         * Created when MainThreadHolder is first loaded, not when MainThread is.
         */
        private static final MainThread INSTANCE = new MainThread();

        public static MainThread get() {
            return INSTANCE;
        }
    }

    public static final class MainLooperHandler extends Handler {

        public MainLooperHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public final void dispatchMessage(final Message msg) {
            super.dispatchMessage(msg);
            // The latch is counted down after the message is handled. Any message with a non-null
            // obj must carry a CountDownLatch, or the cast throws ClassCastException.
            if (msg.obj != null) {
                ((CountDownLatch) msg.obj).countDown();
            }
        }
    }
}
