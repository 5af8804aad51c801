package ru.yandex.aon.library.common.data.network.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Only state is required; the JSON key download_link maps to url.
 */
@JsonClass(generateAdapter = true)
data class OfflineUpdateResponse(
    val state: String,
    val checksum: OfflineChecksumResponse?,
    @Json(name = "download_link") val url: String?,
    val lr: Int?,
    val timestamp: Long?,
    val format: String?
)
