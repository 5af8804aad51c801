/*
 * Keeps the application context of whatever context it is given, instead of the context itself.
 */
package com.yandex.android.websearch;

import android.content.Context;

public class ContextHolder {
    final Context context;

    public ContextHolder(Context context) {
        this.context = context.getApplicationContext();
    }
}
