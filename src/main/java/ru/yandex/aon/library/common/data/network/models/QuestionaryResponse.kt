/*
 * Questionnaire payload whose capitalized JSON keys StartDialog, Dialogs and FinishText map onto
 * startDialogId, dialogs and finishMessage; none of the three is nullable.
 */
package ru.yandex.aon.library.common.data.network.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class QuestionaryResponse(
    @Json(name = "StartDialog") val startDialogId: String,
    @Json(name = "Dialogs") val dialogs: List<QuestionDialogResponse>,
    @Json(name = "FinishText") val finishMessage: String
)
