/*
 * Response holding the absolute path where FileDownloader placed a finished download.
 */
package ru.yandex.searchplugin.whocalls.offline.download;

import com.yandex.android.websearch.net.Response;

public final class DownloadedFile implements Response {

    public final String path;

    DownloadedFile(final String path) {
        this.path = path;
    }

}
