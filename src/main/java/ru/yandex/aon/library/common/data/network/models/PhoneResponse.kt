package ru.yandex.aon.library.common.data.network.models

import com.squareup.moshi.JsonClass

/**
 * One phone of an organization: the formatted number (required) and its note (optional).
 */
@JsonClass(generateAdapter = true)
data class PhoneResponse(
    @JvmField val formatted: String,
    @JvmField val info: String?
)
