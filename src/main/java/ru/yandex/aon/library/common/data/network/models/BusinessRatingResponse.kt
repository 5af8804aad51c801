/*
 * Holds three optional rating values, each exposed to Java as a field.
 */
package ru.yandex.aon.library.common.data.network.models

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BusinessRatingResponse(
    @JvmField val reviews: Int?,
    @JvmField val ratings: Int?,
    @JvmField val score: Float?,
)
