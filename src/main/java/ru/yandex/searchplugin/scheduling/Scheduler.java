package ru.yandex.searchplugin.scheduling;

import java.util.concurrent.TimeUnit;

public interface Scheduler {
    /**
     * 30 000 ms; callers pass it as the longest wait for an idle looper.
     */
    long DEFAULT_TIMEOUT = TimeUnit.SECONDS.toMillis(30);

    /**
     * Posts the task with specified timeout.
     */
    void post(Runnable action, long timeout);

    /**
     * Posts the task after the given delay, with specified timeout.
     */
    void postDelayed(Runnable action, long delay, long timeout);
}
