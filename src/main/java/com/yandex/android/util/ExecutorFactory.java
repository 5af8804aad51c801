/*
 * Builds executors that run tasks one at a time on a named thread taken from a shared thread
 * factory.
 */
package com.yandex.android.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class ExecutorFactory {

    public static ExecutorService createSingleThreadExecutor(String name) {
        // The unbounded queue keeps tasks from being rejected for capacity, and tasks run in
        // submission order.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(
                1,
                1,
                60,
                TimeUnit.SECONDS,
                new LinkedBlockingQueue<>(),
                new NamedThreadFactory(name));
        // Lets the only thread exit after 60 idle seconds; the next task starts a fresh thread.
        executor.allowCoreThreadTimeOut(true);
        return executor;
    }
}
