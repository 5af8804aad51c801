package ru.yandex.aon.library.common.data.network.models

import com.squareup.moshi.JsonClass

/**
 * The photos of an organization: the photo to show, which is required when photos are sent.
 */
@JsonClass(generateAdapter = true)
data class PhotosResponse(
    @JvmField val photo: PhotoResponse
)

/**
 * A photo as a URL template with a size placeholder.
 */
@JsonClass(generateAdapter = true)
data class PhotoResponse(
    @JvmField val urlTemplate: String
)
