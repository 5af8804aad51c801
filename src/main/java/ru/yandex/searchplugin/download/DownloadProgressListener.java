/*
 * Receives the current downloaded size as an update progresses.
 */
package ru.yandex.searchplugin.download;

public interface DownloadProgressListener {
    void onDownloadedSizeChanged(long size);
}
