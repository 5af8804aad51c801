/*
 * Base request for downloading a database file, with subclasses supplying progress handling. The
 * local file name comes from the URI, and a partial file of that name in the temp directory turns
 * the request into a resume from its current length. Response parsing goes to a new
 * FileDownloader, which writes through the temp directory into storage and reports progress back
 * through onProgress.
 */
package ru.yandex.searchplugin.whocalls.offline.download;

import android.net.Uri;

import com.yandex.android.websearch.net.HeaderMap;
import com.yandex.android.websearch.net.NetRequest;
import com.yandex.android.websearch.net.ResponseParser;
import com.yandex.android.websearch.util.Md5Utils;

import java.io.File;

import ru.yandex.searchplugin.whocalls.WhoCallsStateController;

public abstract class FileDownloadResource implements NetRequest<DownloadedFile>, NetRequest.Spec<DownloadedFile> {

    private final static Options OPTIONS;

    private final Uri uri;
    private final File file;
    private final File storageDir;
    private final File tempDir;
    private final WhoCallsStateController settings;

    static {
        final Builder builder = new Builder();
        builder.sendCookies = true;
        builder.extraHeaderValue = "whocalls";
        OPTIONS = builder.build();
    }

    public FileDownloadResource(final Uri uri, final File storageDir, final File tempDir,
                                final WhoCallsStateController settings) {
        this.uri = uri;
        this.storageDir = storageDir;
        this.tempDir = tempDir;
        this.settings = settings;
        // The name is the MD5 hex of the URI plus ".db", so the same URI always maps to the same
        // file in storage and in the temp directory.
        this.file = new File(storageDir, Md5Utils.md5Hex(uri.toString()) + ".db");
    }

    @Override
    public final Spec<DownloadedFile> getSpec() {
        return this;
    }

    /**
     * Called by FileDownloader with the cumulative number of bytes written so far, not with the
     * size of each chunk.
     */
    public abstract void onProgress(final long downloaded);

    @Override
    public final Options getOptions() {
        return OPTIONS;
    }

    @Override
    public final Uri getUri() {
        return uri;
    }

    @Override
    public final HeaderMap getHeaders() {
        final HeaderMap.HeaderMapImpl requestMap = new HeaderMap.HeaderMapImpl();
        // ask only for the rest of a partially downloaded file
        final File partial = new File(tempDir, file.getName());
        if (partial.exists()) {
            // For example, a 1,048,576-byte partial file produces "bytes=1048576-".
            long partialLength = partial.length();
            requestMap.put("Range", "bytes=" + partialLength + "-");
        }
        return requestMap;
    }

    @Override
    public final ResponseParser<DownloadedFile> getResponseParser() {
        // Passes this resource to the downloader so it can call onProgress, along with the file
        // chosen in the constructor.
        return new FileDownloader(storageDir, tempDir, this, file, settings);
    }

}
