/*
 * Empty marker interface with no methods; implementing it adds no behaviour.
 */
package com.yandex.android.websearch.net;

public interface Marker {}
