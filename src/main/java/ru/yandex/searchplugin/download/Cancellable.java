/*
 * Lets a long-running operation poll whether it should stop early.
 */
package ru.yandex.searchplugin.download;

public interface Cancellable {
    boolean isCancelled();
}
