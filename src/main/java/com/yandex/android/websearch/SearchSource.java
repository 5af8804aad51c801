package com.yandex.android.websearch;

/**
 * Source of search parameters handed to the location source.
 */
public final class SearchSource {
}
