/*
 * Response carrying one required status string, parsed by FeedbackResponseJsonAdapter.
 */
package ru.yandex.aon.library.common.data.network.models

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FeedbackResponse(@JvmField val status: String)
