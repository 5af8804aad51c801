package ru.yandex.searchplugin.download;

/**
 * Final class that declares no members.
 */
public final class OfflineUpdateTasks {
}
