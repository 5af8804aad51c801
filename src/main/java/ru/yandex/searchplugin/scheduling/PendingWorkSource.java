package ru.yandex.searchplugin.scheduling;

/**
 * Tells whether there is pending work.
 */
public interface PendingWorkSource {
    /**
     * IdleQueue runs no task while this returns true.
     */
    boolean hasPendingWork();
}
