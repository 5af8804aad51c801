/*
 * Shared UTF-8 charset constant, looked up once when the class loads.
 */
package com.yandex.android.webview.internal.text;

import java.nio.charset.Charset;

public final class CharsetHolder {
    public static final Charset UTF8 = Charset.forName("UTF-8");
}
