/*
 * Describes one dialog: the JSON key "name" becomes id, alongside type, required questions and an
 * optional buttons list.
 */
package ru.yandex.aon.library.common.data.network.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class QuestionDialogResponse(
    @Json(name = "name") val id: String,
    val type: String,
    val questions: List<QuestionResponse>,
    val buttons: List<QuestionButtonResponse>?
)
