package ru.yandex.searchplugin.whocalls;

/**
 * Enabled and suspended are queried and set separately, and no disable or resume is declared.
 */
public interface WhoCallsStateController {
    boolean isEnabled();
    void enable();
    boolean isSuspended();
    void suspend();
}
