package ru.yandex.aon.library.common.data.network.models

import com.squareup.moshi.JsonClass

/**
 * Only status is required. The other three fields may be absent or null.
 */
@JsonClass(generateAdapter = true)
data class UgcResponse(
    val status: String,
    val message: String?,
    val polarity: String?,
    val description: String?
)
