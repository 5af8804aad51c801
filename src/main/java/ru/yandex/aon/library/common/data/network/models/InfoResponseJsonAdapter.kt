/*
 * Reads and writes InfoResponse, mapping the JSON key phonenum to phoneNumber and result to a
 * nested ResultResponse. Both fields are required. fromJson rejects either one as a JSON null at
 * the moment it is read, and as missing once the object is closed, and skips any other key. The
 * nested object goes to the ResultResponse adapter that Moshi resolves at construction.
 */
package ru.yandex.aon.library.common.data.network.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * [JsonAdapter] of [InfoResponse]
 */
@Suppress(
    "NON_FINAL_MEMBER_IN_FINAL_CLASS",
    "WARNINGS",
    "EXTENSION_SHADOWED_BY_MEMBER",
    "NAME_SHADOWING"
)
class InfoResponseJsonAdapter(moshi: Moshi) : JsonAdapter<InfoResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("phonenum", "result")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "phoneNumber")

    /**
     * Resolved once from the Moshi instance, so parsing of the nested object depends on what is
     * registered there for ResultResponse.
     */
    private val resultResponseAdapter: JsonAdapter<ResultResponse> =
        moshi.adapter(ResultResponse::class.java, emptySet(), "result")

    override fun fromJson(reader: JsonReader): InfoResponse {
        var phoneNumber: String? = null
        var result: ResultResponse? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // selectName leaves an unknown name unread, so both the name and its value are
                    // skipped.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    phoneNumber = stringAdapter.fromJson(reader)
                    if (phoneNumber == null) {
                        throw Util.unexpectedNull("phoneNumber",
                            "phonenum", reader)
                    }
                }
                1 -> {
                    result = resultResponseAdapter.fromJson(reader)
                    if (result == null) {
                        throw Util.unexpectedNull("result", "result",
                            reader)
                    }
                }
            }
        }
        reader.endObject()
        // Example: {"phonenum":"1"} reaches here with result still null, so missingProperty is
        // thrown for result.
        return InfoResponse(
                phoneNumber = phoneNumber ?: throw Util.missingProperty("phoneNumber",
                        "phonenum", reader),
                result = result ?: throw Util.missingProperty("result", "result",
                        reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: InfoResponse?) {
        // Null input throws; wrap with nullSafe() to write nullable values.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("phonenum")
        stringAdapter.toJson(writer, value.phoneNumber)
        writer.name("result")
        resultResponseAdapter.toJson(writer, value.result)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(InfoResponse)".toString()
    }
}
