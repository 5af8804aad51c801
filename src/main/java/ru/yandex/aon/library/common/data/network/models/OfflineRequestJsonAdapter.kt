/*
 * Converts OfflineRequest to and from a JSON object with the keys full, lang, lr and timestamp.
 * fromJson walks the keys once and stores each value in a nullable local. It requires full and
 * lang, while lr and timestamp stay null when absent or explicitly null. toJson writes all four
 * keys in a fixed order, using one adapter per field type.
 */
package ru.yandex.aon.library.common.data.network.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class OfflineRequestJsonAdapter(
    moshi: Moshi
) : JsonAdapter<OfflineRequest>() {
    /**
     * selectName returns the position in this list: full is 0, lang is 1, lr is 2 and timestamp is
     * 3.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("full", "lang", "lr",
            "timestamp")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
            emptySet(), "full")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "lang")

    /**
     * Looking up the object types gives adapters for boxed Int and Long, which accept JSON null,
     * unlike the primitive boolean adapter above.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
            emptySet(), "lr")

    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
            emptySet(), "timestamp")

    override fun fromJson(reader: JsonReader): OfflineRequest {
        var full: Boolean? = null
        var lang: String? = null
        var lr: Int? = null
        var timestamp: Long? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> full = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("full",
                        "full", reader)
                1 -> lang = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("lang",
                        "lang", reader)
                // There is no null check here, so a JSON null for lr or timestamp is kept as null,
                // the same as leaving the key out.
                2 -> lr = nullableIntAdapter.fromJson(reader)
                3 -> timestamp = nullableLongAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For example, {"full":true} on its own fails here because lang was never set.
        // {"full":true,"lang":"ru"} succeeds, with lr and timestamp null.
        return OfflineRequest(
                full = full ?: throw Util.missingProperty("full", "full", reader),
                lang = lang ?: throw Util.missingProperty("lang", "lang", reader),
                lr = lr,
                timestamp = timestamp
        )
    }

    override fun toJson(writer: JsonWriter, value: OfflineRequest?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("full")
        booleanAdapter.toJson(writer, value.full)
        writer.name("lang")
        stringAdapter.toJson(writer, value.lang)
        writer.name("lr")
        nullableIntAdapter.toJson(writer, value.lr)
        writer.name("timestamp")
        nullableLongAdapter.toJson(writer, value.timestamp)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(OfflineRequest)"
}
