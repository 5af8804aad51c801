/*
 * Wraps an Application reference in an immutable holder object.
 */
package com.yandex.browser.metrica.config;

import android.app.Application;

public final class ApplicationHolder {
    public final Application application;

    public ApplicationHolder(Application application) {
        this.application = application;
    }
}
