/*
 * Empty bound type for parsed results; executors and parsers are generic over it.
 */
package com.yandex.android.websearch.net;

public interface Response {}
