/*
 * Holds the full flag and lang text, and lets lr and timestamp be null.
 */
package ru.yandex.aon.library.common.data.network.models

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class OfflineRequest(
    val full: Boolean,
    val lang: String,
    val lr: Int?,
    val timestamp: Long?
)
