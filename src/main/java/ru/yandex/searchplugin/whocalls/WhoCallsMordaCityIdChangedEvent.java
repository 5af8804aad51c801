/*
 * Event type whose delivery makes WhoCallsEventHandler refresh the city id asynchronously.
 */
package ru.yandex.searchplugin.whocalls;

public interface WhoCallsMordaCityIdChangedEvent {
}
