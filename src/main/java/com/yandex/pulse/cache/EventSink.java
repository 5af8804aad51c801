package com.yandex.pulse.cache;

/** Makes the uploaders that send the stored logs. */
public interface EventSink {
    /** An uploader that POSTs to url with the given content type and sends one header of its own. */
    Uploader createUploader(String url, String mime, String headerName, Uploader.Callback listener);

    String getUserAgent();
}
