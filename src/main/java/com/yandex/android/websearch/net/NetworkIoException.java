/*
 * IOException subtype adding no fields and only the default constructor.
 */
package com.yandex.android.websearch.net;

import java.io.IOException;

public final class NetworkIoException extends IOException {
}
