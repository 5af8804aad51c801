package com.yandex.browser.base.events.subscription;

/**
 * Handle of an observer subscription; unsubscribe removes the observer.
 */
public interface Subscription {

    void unsubscribe();
}
