package ru.yandex.aon.library.common.data.network.models

import com.squareup.moshi.JsonClass

/**
 * name is required and non-null; parsing fails without it.
 */
@JsonClass(generateAdapter = true)
internal data class CategoryResponse(
    val name: String,
)
