/*
 * Host-supplied hooks: start, enabled changes, a notifier and an error listener.
 */
package ru.yandex.aon.library.search;

public interface WhoCallsDelegate {
    void start();
    /**
     * WhoCalls.setEnabled calls this before it stores the setting and toggles the components.
     */
    void setEnabled(boolean isEnabled);
    Notifier getNotifier();
    ErrorListener getErrorListener();
}
