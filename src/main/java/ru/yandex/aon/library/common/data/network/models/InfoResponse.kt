/*
 * Pairs a phone number, read from the JSON key phonenum, with a required ResultResponse.
 */
package ru.yandex.aon.library.common.data.network.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class InfoResponse(
    @Json(name = "phonenum") @JvmField val phoneNumber: String,
    @JvmField val result: ResultResponse
)
