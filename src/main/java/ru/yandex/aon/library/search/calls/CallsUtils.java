/*
 * Final class in the calls package that declares no fields or methods.
 */
package ru.yandex.aon.library.search.calls;

public final class CallsUtils {
}
