/*
 * Holds a parsed answer: required text, plus optional store map, tag and next.
 */
package ru.yandex.aon.library.common.data.network.models

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AnswerResponse(
    val text: String,
    val store: Map<String, String>?,
    val tag: String?,
    val next: String?,
)
