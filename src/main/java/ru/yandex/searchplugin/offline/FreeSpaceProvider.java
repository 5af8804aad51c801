/*
 * Reports free storage as a coarse level and as bytes still missing.
 */
package ru.yandex.searchplugin.offline;

public interface FreeSpaceProvider {
    int getSpaceLevel(boolean log);
    long getMissingSpace();
}
