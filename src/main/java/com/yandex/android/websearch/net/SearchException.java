/*
 * Checked exception that adds nothing beyond Exception.
 */
package com.yandex.android.websearch.net;

public final class SearchException extends Exception {
}
