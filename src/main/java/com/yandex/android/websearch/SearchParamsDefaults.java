package com.yandex.android.websearch;

/**
 * Defaults for the search request parameters, handed to SearchRequestParams.
 */
public final class SearchParamsDefaults {
}
