/*
 * Reads and writes FeedbackResponse as a JSON object holding one required status string and
 * ignores every other key. fromJson collects status in a local variable and builds the object
 * after the closing brace. toJson writes the single key through the same string delegate.
 */
package ru.yandex.aon.library.common.data.network.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * [JsonAdapter] of [FeedbackResponse]
 */
@Suppress(
    "NON_FINAL_MEMBER_IN_FINAL_CLASS",
    "WARNINGS",
    "EXTENSION_SHADOWED_BY_MEMBER",
    "NAME_SHADOWING"
)
class FeedbackResponseJsonAdapter(moshi: Moshi) : JsonAdapter<FeedbackResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("status")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "status")

    override fun fromJson(reader: JsonReader): FeedbackResponse {
        var status: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // selectName does not consume unmatched names, so both the name and its value
                    // are skipped.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    status = stringAdapter.fromJson(reader)
                    if (status == null) {
                        // Separates "status": null, rejected here, from a missing status, which is
                        // rejected after the loop with missingProperty.
                        throw Util.unexpectedNull("status", "status", reader)
                    }
                }
            }
        }
        reader.endObject()
        return FeedbackResponse(
                status = status ?: throw Util.missingProperty("status", "status",
                        reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: FeedbackResponse?) {
        // Throws NullPointerException on null; wrap with nullSafe() to allow null values.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("status")
        stringAdapter.toJson(writer, value.status)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(FeedbackResponse)".toString()
    }
}
