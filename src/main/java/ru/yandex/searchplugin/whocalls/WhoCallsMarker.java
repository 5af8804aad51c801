/*
 * Empty interface declaring no members.
 */
package ru.yandex.searchplugin.whocalls;

public interface WhoCallsMarker {
}
