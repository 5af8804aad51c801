/*
 * Event type whose delivery makes WhoCallsEventHandler clear the library's OAuth token.
 */
package ru.yandex.searchplugin.whocalls;

public interface WhoCallsAuthTokenChangedEvent {
}
