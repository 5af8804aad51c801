/*
 * Holds one public, mutable static service locator, read by WebSearchAccess.
 */
package ru.yandex.searchplugin.services;

public final class ServiceRegistry {
    public static ServiceLocator sServices;
}
