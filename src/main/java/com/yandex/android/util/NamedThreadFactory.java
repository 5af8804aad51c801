/*
 * Creates threads named from a prefix plus a running number, all at a fixed priority.
 */
package com.yandex.android.util;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class NamedThreadFactory implements ThreadFactory {
    /**
     * Starts at 1, so the first thread is named "prefix-1".
     */
    private final AtomicInteger counter = new AtomicInteger(1);
    private final String threadPrefix;
    private final int priority;

    public NamedThreadFactory(String threadPrefix) {
        this.threadPrefix = threadPrefix;
        // Priority 4 is one step below the normal priority of 5.
        priority = 4;
    }

    @Override
    public final Thread newThread(Runnable r) {
        // getAndIncrement is atomic, so concurrent calls receive distinct numbers.
        Thread t = new Thread(r, threadPrefix + "-" + counter.getAndIncrement());
        t.setPriority(priority);
        return t;
    }
}
