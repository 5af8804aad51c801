package com.yandex.browser.metrica.config.core;

import com.yandex.browser.metrica.config.ApplicationHolder;

/**
 * The app-level part Metrica is started from: holds the application it reports for.
 */
public final class BrowserComponent {

    private final ApplicationHolder mApplicationHolder;

    public BrowserComponent(ApplicationHolder applicationHolder) {
        mApplicationHolder = applicationHolder;
    }

    public ApplicationHolder getApplicationHolder() {
        return mApplicationHolder;
    }
}
