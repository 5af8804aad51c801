/*
 * Empty marker interface with no methods.
 */
package ru.yandex.searchplugin.text.resource;

public interface PluginMarker {
}
