/*
 * Streams a downloaded body into a temp file and moves it into storage, reporting progress to the
 * resource that created it. parse accepts only status 200. For any other status it deletes the
 * same-named temp file and throws. On 200 the Content-Length is checked against a storage quota
 * and free space, the stream is copied in 4 KB reads, and the temp file is renamed to the target.
 * Both streams are closed whether the copy succeeds or fails.
 */
package ru.yandex.searchplugin.whocalls.offline.download;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

import com.yandex.android.InitGuard;
import com.yandex.android.websearch.net.HeaderMap;
import com.yandex.android.websearch.net.HttpStatusException;
import com.yandex.android.websearch.net.Response;
import com.yandex.android.websearch.net.ResponseParser;
import com.yandex.android.websearch.util.FileUtils;
import com.yandex.android.websearch.util.IoUtils;

import java.io.File;
import java.io.IOException;

import ru.yandex.searchplugin.whocalls.WhoCallsStateController;

public final class FileDownloader implements ResponseParser {

    private final File tempDir;
    private final File storageDir;
    private final File targetFile;
    private final FileDownloadResource resource;
    private final WhoCallsStateController settings;

    FileDownloader(final File storageDir, final File tempDir,
                   final FileDownloadResource resource,
                   final File localFile,
                   final WhoCallsStateController settings) {
        this.storageDir = storageDir;
        this.tempDir = tempDir;
        this.resource = resource;
        this.targetFile = localFile;
        this.settings = settings;
    }

    private static long parseContentLength(final HeaderMap headers) {
        // Without a usable Content-Length, the space check assumes 50 MB (52,428,800 bytes). A
        // value that fails to parse falls back to the same default.
        long expectedSize = 50 * 1024 * 1024L;
        if (headers.getFirst("Content-Length") != null) {
            try {
                expectedSize = Long.parseLong(headers.getFirst("Content-Length"));
            } catch (NumberFormatException e) {
                InitGuard.reset();
            }
        }
        return expectedSize;
    }

    private String download(final BufferedSource source, final HeaderMap headers) throws IOException {
        BufferedSink destination = null;
        try {
            FileUtils.ensureDirectory(tempDir);
            // The temp file has the same name as the target, which matches the partial file that
            // FileDownloadResource looks for when it builds its Range header.
            final File tempFile = new File(tempDir, targetFile.getName());
            destination = Okio.buffer(Okio.sink(tempFile));

            final long offlineFileSize = parseContentLength(headers);

            // The check runs before any bytes are read, so an oversized download fails with an
            // IOException that names the free space and the expected size.
            if (!hasSpaceFor(offlineFileSize)) {
                throw new IOException("Not enough space, free: " + FileUtils.getFreeSpace(storageDir) + "; offlineFileSize: " + offlineFileSize);
            }

            long downloadedSize = 0;
            long lastPublishedSize = 0;
            final int bufferSize = 4096;
            final long step = 5 * 1024 * 1024;
            long bytesTransferred;
            while ((bytesTransferred = source.read(destination.getBuffer(), bufferSize)) != -1) {
                // Pushes full segments to the file on each pass, so the sink's buffer does not
                // grow to the size of the whole download.
                destination.emitCompleteSegments();
                downloadedSize += bytesTransferred;
                // Progress is published only after more than 5 MB since the last report. If every
                // read returns 4096 bytes, the first call comes at 5,246,976 bytes.
                if (downloadedSize > lastPublishedSize + step) {
                    lastPublishedSize = downloadedSize;
                    resource.onProgress(downloadedSize);
                }
            }

            // A last report gives the final total, even when the last 5 MB step was not crossed.
            resource.onProgress(downloadedSize);
            destination.writeAll(source);

            // renameTo signals failure by returning false, so that case becomes an IOException.
            if (!tempFile.renameTo(targetFile)) {
                throw new IOException("Can't rename file:" + tempFile.getAbsolutePath() + " to " + targetFile.getAbsolutePath());
            }

            return targetFile.getAbsolutePath();
        } finally {
            IoUtils.closeQuietly(destination);
            IoUtils.closeQuietly(source);
        }
    }

    private boolean hasSpaceFor(final long offlineFileSize) {
        long usedTempSpace;
        long usedLocalSpace;
        try {
            // If either directory cannot be measured, the download is treated as lacking space.
            usedLocalSpace = FileUtils.sizeOf(storageDir);
            usedTempSpace = FileUtils.sizeOf(tempDir);
        } catch (IOException e) {
            return false;
        }
        final long freeSpace = FileUtils.getFreeSpace(storageDir);

        // For example, 30 MB stored, 10 MB in temp and a 50 MB file need 90 MB, which is within
        // the quota. Free space must then exceed 550 MB.
        final long storageRequired = usedLocalSpace + usedTempSpace + offlineFileSize;
        // stay under a 100 MB quota and leave 500 MB free on the device
        return (storageRequired < 100 * 1024 * 1024L) && (offlineFileSize + 500f * 1024 * 1024 < freeSpace);
    }

    @Override
    public Response parse(final BufferedSource data, final int statusCode, final HeaderMap headers) throws IOException {
        // Any status other than 200 drops the partial temp file and throws before anything is written.
        if (statusCode != 200) {
            new File(tempDir, targetFile.getName()).delete();
            throw new HttpStatusException(statusCode);
        }

        final String fileName = download(data, headers);
        return new DownloadedFile(fileName);
    }

}
