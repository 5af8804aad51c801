/*
 * Holds one question's text and its list of answers, both required.
 */
package ru.yandex.aon.library.common.data.network.models

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class QuestionResponse(
    val text: String,
    val answers: List<AnswerResponse>
)
