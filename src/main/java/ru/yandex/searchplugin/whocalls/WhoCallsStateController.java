package ru.yandex.searchplugin.whocalls;

/**
 * Enabled and the promo dot are queried and set separately; nothing disables or brings the dot
 * back.
 */
public interface WhoCallsStateController {
    boolean isEnabled();
    void enable();
    boolean isPromoDotNeeded();
    void hidePromoDot();
}
