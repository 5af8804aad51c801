package ru.yandex.aon.library.common.data.network.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Every field is nullable, so a response may omit any key or send null for it.
 */
@JsonClass(generateAdapter = true)
data class ResultResponse(
    val geo: GeoResponse?,
    val ugc: UgcResponse?,
    @Json(name = "need_feedback")
    val needFeedback: Boolean?,
    val qdata: Map<String, Map<String, String>>?,
    val questionary: QuestionaryResponse?
)
