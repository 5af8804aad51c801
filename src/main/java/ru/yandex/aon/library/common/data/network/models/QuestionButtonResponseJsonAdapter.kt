/*
 * Reads and writes the JSON object for QuestionButtonResponse with Moshi, mapping the keys "text"
 * and "type" onto its two string fields in one streaming pass. It rejects a JSON null or a missing
 * key for either field.
 */
package ru.yandex.aon.library.common.data.network.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class QuestionButtonResponseJsonAdapter(moshi: Moshi) : JsonAdapter<QuestionButtonResponse>() {
    /**
     * The positions here are the indexes that selectName returns, so the branches of the when
     * below depend on this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("text", "type")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "text"
    )

    override fun fromJson(reader: JsonReader): QuestionButtonResponse {
        var text: String? = null
        var type: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null throws here, while a repeated key simply overwrites the
                // earlier value.
                0 -> text = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("text", "text", reader)
                1 -> type = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("type", "type", reader)
                -1 -> {
                    // selectName gives -1 for an unknown key without consuming it, so the name and
                    // then its whole value are skipped.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return QuestionButtonResponse(
            text = text ?: throw Util.missingProperty("text", "text", reader),
            type = type ?: throw Util.missingProperty("type", "type", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: QuestionButtonResponse?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("text")
        stringAdapter.toJson(writer, value.text)
        writer.name("type")
        stringAdapter.toJson(writer, value.type)
        writer.endObject()
    }

    /**
     * The capacity of 44 equals the result's length: 21 for the prefix, 22 for the class name and
     * 1 for the closing parenthesis.
     */
    override fun toString(): String = StringBuilder(44)
        .append("GeneratedJsonAdapter(").append("QuestionButtonResponse").append(')')
        .toString()
}
