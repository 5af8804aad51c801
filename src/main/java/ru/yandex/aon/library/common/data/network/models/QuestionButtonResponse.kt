package ru.yandex.aon.library.common.data.network.models

import com.squareup.moshi.JsonClass

/**
 * A button of a questionary dialog: its text and its type ("send" or "input"). Both are required.
 */
@JsonClass(generateAdapter = true)
data class QuestionButtonResponse(
    val text: String,
    val type: String
)
