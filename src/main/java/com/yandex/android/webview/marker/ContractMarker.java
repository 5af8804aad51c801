/*
 * Empty marker interface with no members.
 */
package com.yandex.android.webview.marker;

public interface ContractMarker {
}
