/*
 * Supplies a TimeoutConfig; the default implementation returns a new default config, holding only
 * the 2G entry, on each call.
 */
package com.yandex.android.websearch.net;

public interface TimeoutConfigProvider {
    TimeoutConfig getConfig();

    final class DefaultTimeoutConfigProvider implements TimeoutConfigProvider {
        @Override
        public TimeoutConfig getConfig() {
            return new TimeoutConfig();
        }
    }
}
