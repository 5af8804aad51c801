package ru.yandex.aon.library.common.data.network.models

import com.squareup.moshi.JsonClass

/**
 * Only status is required; the other three accept JSON null or an absent key.
 */
@JsonClass(generateAdapter = true)
data class GeoResponse(
    val status: String,
    val message: String?,
    val results: List<OrganizationResponse>?,
    val reqid: String?
)
