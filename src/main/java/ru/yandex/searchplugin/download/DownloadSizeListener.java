/*
 * Single-method callback that receives the current downloaded size each time it changes.
 */
package ru.yandex.searchplugin.download;

public interface DownloadSizeListener {
  void onDownloadedSizeChanged(long downloadedSize);
}
