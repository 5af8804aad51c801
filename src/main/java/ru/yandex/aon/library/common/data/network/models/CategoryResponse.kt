/*
 * Holds one required category name, exposed to Java as a field.
 */
package ru.yandex.aon.library.common.data.network.models

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CategoryResponse(
    @JvmField val name: String,
)
