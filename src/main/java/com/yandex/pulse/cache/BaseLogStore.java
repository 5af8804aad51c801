package com.yandex.pulse.cache;

/** Logs waiting for upload: one log at a time is staged, sent, then discarded. */
abstract class BaseLogStore {
    abstract boolean hasLogs();

    abstract boolean hasStaged();

    abstract byte[] getStagedLog();

    abstract byte[] getStagedMetadata();

    abstract void stage();

    abstract void discardStaged();

    /** Persists the logs worth keeping. */
    abstract void flushLogs();

    /** Takes back the persisted logs. */
    abstract void loadLogs();
}
