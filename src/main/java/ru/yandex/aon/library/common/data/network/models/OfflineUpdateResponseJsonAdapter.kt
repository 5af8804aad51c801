/*
 * Converts OfflineUpdateResponse to and from JSON and maps the url property onto the download_link
 * key. fromJson reads keys in any order into nullable locals and builds the response once the
 * object closes. Only state is required. The nested checksum object is parsed by the adapter that
 * Moshi supplies for OfflineChecksumResponse. toJson writes all six keys in declaration order.
 */
package ru.yandex.aon.library.common.data.network.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class OfflineUpdateResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<OfflineUpdateResponse>() {
    /**
     * Indices 0 to 5 follow this list, and download_link at index 2 fills the url local.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("state", "checksum",
            "download_link", "lr", "timestamp", "format")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "state")

    private val nullableOfflineChecksumResponseAdapter:
            JsonAdapter<OfflineChecksumResponse?> = moshi.adapter(OfflineChecksumResponse::class.java,
            emptySet(), "checksum")

    /**
     * url and format share this adapter because both are nullable strings. stringAdapter above has
     * the same type, but its result is checked for null.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "url")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
            emptySet(), "lr")

    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
            emptySet(), "timestamp")

    override fun fromJson(reader: JsonReader): OfflineUpdateResponse {
        var state: String? = null
        var checksum: OfflineChecksumResponse? = null
        var url: String? = null
        var lr: Int? = null
        var timestamp: Long? = null
        var format: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> state = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("state",
                        "state", reader)
                // Optional fields treat an explicit null the same as an absent key. A key seen
                // twice keeps its last value.
                1 -> checksum = nullableOfflineChecksumResponseAdapter.fromJson(reader)
                2 -> url = nullableStringAdapter.fromJson(reader)
                3 -> lr = nullableIntAdapter.fromJson(reader)
                4 -> timestamp = nullableLongAdapter.fromJson(reader)
                5 -> format = nullableStringAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // For example, {"state":"ok"} builds a response with all five optional fields null, while
        // an object without state throws a missing-property error.
        return OfflineUpdateResponse(
                state = state ?: throw Util.missingProperty("state", "state", reader),
                checksum = checksum,
                url = url,
                lr = lr,
                timestamp = timestamp,
                format = format
        )
    }

    override fun toJson(writer: JsonWriter, value: OfflineUpdateResponse?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("state")
        stringAdapter.toJson(writer, value.state)
        writer.name("checksum")
        nullableOfflineChecksumResponseAdapter.toJson(writer, value.checksum)
        writer.name("download_link")
        nullableStringAdapter.toJson(writer, value.url)
        writer.name("lr")
        nullableIntAdapter.toJson(writer, value.lr)
        writer.name("timestamp")
        nullableLongAdapter.toJson(writer, value.timestamp)
        writer.name("format")
        nullableStringAdapter.toJson(writer, value.format)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(OfflineUpdateResponse)"
}
