/*
 * Runs background work with a suffix added to the pool thread's name for as long as that work
 * runs.
 */
package com.yandex.android.util;

import android.os.AsyncTask;

public abstract class NamedAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
    private final String threadName;

    public NamedAsyncTask(String threadName) {
        this.threadName = threadName;
    }

    /**
     * Subclasses produce the result without the execute parameters, which are ignored here.
     */
    protected abstract Result runInBackground();

    @Override
    protected final Result doInBackground(Params... params) {
        String oldName = Thread.currentThread().getName();
        try {
            // No separator is added, so a thread named "AsyncTask #1" with suffix "Load" becomes
            // "AsyncTask #1Load".
            Thread.currentThread().setName(oldName + threadName);
            return runInBackground();
        } finally {
            // Restoring in finally keeps the pooled thread from keeping the suffix, even when the
            // work throws.
            Thread.currentThread().setName(oldName);
        }
    }
}
