package ru.yandex.searchplugin.text.resource;

import kotlin.f_2;

/**
 * Marker type with no members; it declares no behaviour of its own.
 */
@f_2
public interface PluginMarker {
}
