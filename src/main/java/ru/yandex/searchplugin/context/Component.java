/*
 * Marker interface with no members, implemented by ComponentImpl.
 */
package ru.yandex.searchplugin.context;

public interface Component {
}
