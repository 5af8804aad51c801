/*
 * Holds one organization: a required name, id and phone list, plus an optional address,
 * categories, photos and rating.
 */
package ru.yandex.aon.library.common.data.network.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Some JSON keys differ from the property names: id maps to organizationId, and Photos and
 * BusinessRating are capitalized.
 */
@JsonClass(generateAdapter = true)
data class OrganizationResponse(
    @JvmField val name: String,
    @Json(name = "id") @JvmField val organizationId: String,
    @JvmField val address: String?,
    @JvmField val phones: List<PhoneResponse>,
    @JvmField val categories: List<CategoryResponse>?,
    @Json(name = "Photos") @JvmField val photos: PhotosResponse?,
    @Json(name = "BusinessRating") @JvmField val businessRating: BusinessRatingResponse?
)
