/*
 * Describes a feedback payload where @Json maps properties to wire keys, such as phoneNumber to
 * phonenum and guid to external_id; only lr is nullable.
 */
package ru.yandex.aon.library.common.data.network.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FeedbackRequest(
    @Json(name = "phonenum")
    val phoneNumber: String,
    @Json(name = "categories")
    val answers: Map<String, String>,
    @Json(name = "external_id")
    val guid: String,
    @Json(name = "device_timestamp")
    val timestamp: Long,
    @Json(name = "call")
    val conversationFlag: Boolean,
    @Json(name = "lr")
    val lr: Int?,
)
