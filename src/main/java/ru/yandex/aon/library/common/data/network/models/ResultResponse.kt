/*
 * Holds one result response, with every field nullable so any key may be absent, and it reads the
 * JSON key need_feedback as needFeedback.
 */
package ru.yandex.aon.library.common.data.network.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ResultResponse(
    @JvmField val geo: GeoResponse?,
    @JvmField val ugc: UgcResponse?,
    @Json(name = "need_feedback")
    @JvmField val needFeedback: Boolean?,
    @JvmField val qdata: Map<String, Map<String, String>>?,
    @JvmField val questionary: QuestionaryResponse?
)
