/*
 * Marker interface with no members, the type of the registry's global services.
 */
package ru.yandex.searchplugin.services;

public interface ServiceLocator {
}
