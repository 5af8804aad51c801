/*
 * Converts one phone object between JSON and PhoneResponse. fromJson reads formatted and info in
 * any order, skips other keys and requires formatted, and toJson writes both keys back under the
 * same names.
 */
package ru.yandex.aon.library.common.data.network.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PhoneResponseJsonAdapter(moshi: Moshi) : JsonAdapter<PhoneResponse>() {
    /**
     * Index 0 is formatted and index 1 is info, matching the branches of fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("formatted", "info")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "formatted")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "info")

    override fun fromJson(reader: JsonReader): PhoneResponse {
        var formatted: String? = null
        var info: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for formatted fails here at once; an absent formatted fails after
                // the object ends, in missingProperty below. Example: {"formatted":"12-34","x":1}
                // gives info null, and the key x is skipped.
                0 -> formatted = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("formatted", "formatted", reader)
                1 -> info = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // An unmatched name is still unread after selectName, so it is skipped before
                    // its value.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return PhoneResponse(
            formatted = formatted ?: throw Util.missingProperty("formatted", "formatted", reader),
            info = info
        )
    }

    override fun toJson(writer: JsonWriter, value: PhoneResponse?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("formatted")
        stringAdapter.toJson(writer, value.formatted)
        // A null info still goes through the nullable adapter, which writes JSON null for it.
        writer.name("info")
        nullableStringAdapter.toJson(writer, value.info)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(PhoneResponse)"
}
