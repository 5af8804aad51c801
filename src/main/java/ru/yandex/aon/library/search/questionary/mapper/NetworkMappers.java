/*
 * Declares an empty final class with no fields or methods.
 */
package ru.yandex.aon.library.search.questionary.mapper;

public final class NetworkMappers {
}
