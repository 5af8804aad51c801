package com.yandex.android.util;

public abstract class NamedRunnable implements Runnable {
    private final String threadName;

    public NamedRunnable(String threadName) {
        this.threadName = threadName;
    }

    public abstract void execute();

    /**
     * Runs execute() with the task's name appended to the thread's name, as NamedAsyncTask does, and
     * restores the name afterwards.
     */
    @Override
    public final void run() {
        String oldName = Thread.currentThread().getName();
        try {
            Thread.currentThread().setName(oldName + threadName);
            execute();
        } finally {
            Thread.currentThread().setName(oldName);
        }
    }
}
