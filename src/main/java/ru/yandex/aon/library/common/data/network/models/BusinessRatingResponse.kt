package ru.yandex.aon.library.common.data.network.models

import com.squareup.moshi.JsonClass

/**
 * Every field is optional; a missing or null value stays null.
 */
@JsonClass(generateAdapter = true)
internal data class BusinessRatingResponse(
    val reviews: Int?,
    val ratings: Int?,
    val score: Float?,
)
