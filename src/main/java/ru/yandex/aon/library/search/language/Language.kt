/*
 * Wraps a single language string in a plain class that is not parcelable.
 */
package ru.yandex.aon.library.search.language

class Language(
        val language: String
)
