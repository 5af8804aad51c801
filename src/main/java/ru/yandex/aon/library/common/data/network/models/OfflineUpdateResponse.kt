/*
 * Holds a required state and five nullable fields, one of which is checksum.
 */
package ru.yandex.aon.library.common.data.network.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The url property is read from and written to the JSON key download_link.
 */
@JsonClass(generateAdapter = true)
data class OfflineUpdateResponse(
    @JvmField val state: String,
    @JvmField val checksum: OfflineChecksumResponse?,
    @Json(name = "download_link") @JvmField val url: String?,
    @JvmField val lr: Int?,
    @JvmField val timestamp: Long?,
    @JvmField val format: String?
)
