/*
 * Declares an empty, deprecated marker interface with no members.
 */
package com.yandex.browser.network.status;

@Deprecated
public interface StatusMarker {
    // marker interface
}
