package ru.yandex.aon.library.common.data.network.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class OrganizationResponse(
    val name: String,
    @Json(name = "id") val organizationId: String,
    val address: String?,
    val phones: List<PhoneResponse>,
    val categories: List<CategoryResponse>?,
    @Json(name = "Photos") val photos: PhotosResponse?,
    @Json(name = "BusinessRating") val businessRating: BusinessRatingResponse?
)
