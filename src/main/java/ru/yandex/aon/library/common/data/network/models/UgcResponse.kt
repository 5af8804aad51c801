/*
 * Holds the ugc block: status must not be null, while message, polarity and description may be.
 */
package ru.yandex.aon.library.common.data.network.models

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UgcResponse(
    @JvmField val status: String,
    @JvmField val message: String?,
    @JvmField val polarity: String?,
    @JvmField val description: String?
)
