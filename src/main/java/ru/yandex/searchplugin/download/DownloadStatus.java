/*
 * Enumerates download outcomes, and ofOrdinal turns an int ordinal back into a value, mapping any
 * out-of-range number such as -1 or 6 to ERROR.
 */
package ru.yandex.searchplugin.download;

public enum DownloadStatus {
  SUCCESS, ERROR, @Deprecated TIMEOUT_NOT_USED, @Deprecated CANCELLED_NOT_USED, @Deprecated STARTED_NOT_USED, @Deprecated NOT_STARTED_NOT_USED;

  public static DownloadStatus ofOrdinal(final int ordinal) {
    final DownloadStatus[] values = values();
    if (ordinal >= 0 && ordinal < values.length) {
      return values[ordinal];
    } else {
      return ERROR;
    }
  }
}
