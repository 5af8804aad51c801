/*
 * Declares an empty, deprecated listener interface with no methods.
 */
package com.yandex.browser.network.status;

@Deprecated
public interface StatusListener {
}
