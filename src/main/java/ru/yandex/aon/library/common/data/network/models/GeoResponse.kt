/*
 * Reply with a required status plus optional message, OrganizationResponse results and reqid,
 * parsed by GeoResponseJsonAdapter.
 */
package ru.yandex.aon.library.common.data.network.models

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class GeoResponse(
    @JvmField val status: String,
    @JvmField val message: String?,
    @JvmField val results: List<OrganizationResponse>?,
    @JvmField val reqid: String?
)
