/*
 * Options type whose holder keeps one shared default listener with no methods.
 */
package com.yandex.android.websearch;

public interface Options {
    final class OptionsHolder implements Options {
        private static final OptionsListener DEFAULT_LISTENER = new OptionsListener() {
        };
    }

    interface OptionsListener {

    }
}
