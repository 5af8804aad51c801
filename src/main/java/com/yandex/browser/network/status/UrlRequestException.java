/*
 * Defines a deprecated IOException that carries a request status object.
 */
package com.yandex.browser.network.status;

import java.io.IOException;

@Deprecated
public final class UrlRequestException extends IOException {
    public UrlRequestStatus status;
}
