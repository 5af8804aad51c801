/*
 * Maps a JSON object with the keys status, message, polarity and description to a UgcResponse and
 * back. status is required: a JSON null throws at once, and an absent key throws after the object
 * is read. The other three keys may be absent or null and then stay null. There are two String
 * adapters: one for the required status, and one shared by the three optional fields. Unknown keys
 * are skipped.
 */
package ru.yandex.aon.library.common.data.network.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class UgcResponseJsonAdapter(moshi: Moshi) : JsonAdapter<UgcResponse>() {
    /**
     * The position of each name gives the index that selectName returns, which the when branches
     * below rely on.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("status", "message", "polarity", "description")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "status")
    /**
     * This nullable adapter is shared by message, polarity and description.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "message")

    override fun fromJson(reader: JsonReader): UgcResponse {
        var status: String? = null
        var message: String? = null
        var polarity: String? = null
        var description: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null for status throws unexpectedNull here, not missingProperty.
                    status = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("status", "status", reader)
                }
                1 -> {
                    message = nullableStringAdapter.fromJson(reader)
                }
                2 -> {
                    polarity = nullableStringAdapter.fromJson(reader)
                }
                3 -> {
                    description = nullableStringAdapter.fromJson(reader)
                }
                -1 -> {
                    // Both the name and the value of an unknown key are skipped to keep the reader
                    // aligned.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For example, {"message":"hi"} reaches this point with status still null, so it throws
        // missingProperty.
        return UgcResponse(
            status ?: throw Util.missingProperty("status", "status", reader), message, polarity, description
        )
    }

    override fun toJson(writer: JsonWriter, value: UgcResponse?) {
        // Only the whole value must be non-null, and its nullable fields go to
        // nullableStringAdapter.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("status")
        stringAdapter.toJson(writer, value.status)
        writer.name("message")
        nullableStringAdapter.toJson(writer, value.message)
        writer.name("polarity")
        nullableStringAdapter.toJson(writer, value.polarity)
        writer.name("description")
        nullableStringAdapter.toJson(writer, value.description)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(UgcResponse)"
    }
}
