/*
 * Config type whose DefaultConfig adds no members of its own.
 */
package com.yandex.android.websearch.net;

public interface Config {

    final class DefaultConfig implements Config {
    }
}
