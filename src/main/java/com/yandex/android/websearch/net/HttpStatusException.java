/*
 * IOException carrying the HTTP status code of a response that was not OK; the public constructor
 * builds the message from the code, so 404 gives "Not OK, response code = 404".
 */
package com.yandex.android.websearch.net;

import java.io.IOException;

public final class HttpStatusException extends IOException {
    private final int responseCode;

    public HttpStatusException(final int responseCode) {
        this("Not OK, response code = " + responseCode, responseCode);
    }

    private HttpStatusException(String detailMessage, final int responseCode) {
        super(detailMessage);
        this.responseCode = responseCode;
    }

}
