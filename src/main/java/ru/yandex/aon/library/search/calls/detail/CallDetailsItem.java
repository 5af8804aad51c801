/*
 * Declares no methods; it only marks a type as a call-details entry.
 */
package ru.yandex.aon.library.search.calls.detail;

public interface CallDetailsItem {
}
