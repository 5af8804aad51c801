/*
 * Holds no state or methods. An instance is passed to WorkerProvider.
 */
package com.yandex.android.websearch.util;

public final class WorkerThreadFactory {

}
