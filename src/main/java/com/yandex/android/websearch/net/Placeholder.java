/*
 * Empty Placeholder type, plus a factory whose default implementation returns a new anonymous,
 * memberless Placeholder on every create call.
 */
package com.yandex.android.websearch.net;

public interface Placeholder {
    interface PlaceholderFactory {
        Placeholder create();

        final class DefaultPlaceholderFactory implements PlaceholderFactory {
            @Override
            public Placeholder create() {
                return new Placeholder() {
                };
            }
        }
    }
}
