/*
 * Declares an empty final class with no fields or methods.
 */
package ru.yandex.aon.library.search.data.offline;

public final class OfflineModels {
}
