package com.yandex.pulse.cache;

/** Sends one log at a time. */
public interface Uploader {
    interface Callback {
        /** The HTTP status code, or -1 if the request failed. */
        void onUploadComplete(int code);
    }

    /** Sends the data, gzip-compressed already, with headerValue in the uploader's header. */
    void upload(byte[] data, String headerValue);
}
