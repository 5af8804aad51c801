/*
 * Reads and writes GeoResponse, where only status is required and message, results and reqid may
 * be absent or null. Keys are matched through an options table whose order fixes the case numbers
 * in fromJson, and unknown keys are skipped. The results list goes to a Moshi adapter for List of
 * OrganizationResponse, so each element is parsed by whatever adapter Moshi holds for that type.
 * toJson always names all four keys in the same order.
 */
package ru.yandex.aon.library.common.data.network.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * [JsonAdapter] of [GeoResponse]
 */
@Suppress(
    "NON_FINAL_MEMBER_IN_FINAL_CLASS",
    "WARNINGS",
    "EXTENSION_SHADOWED_BY_MEMBER",
    "NAME_SHADOWING"
)
class GeoResponseJsonAdapter(moshi: Moshi) : JsonAdapter<GeoResponse>() {
    private val options: JsonReader.Options =
        JsonReader.Options.of("status", "message", "results",
                "reqid")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "status")

    /**
     * Used for both message and reqid.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "message")

    private val nullableListOfOrganizationResponseAdapter =
        moshi.adapter<List<OrganizationResponse>>(
                Types.newParameterizedType(List::class.java,
                    OrganizationResponse::class.java), emptySet(),
                "results")

    override fun fromJson(reader: JsonReader): GeoResponse {
        var status: String? = null
        var message: String? = null
        var results: List<OrganizationResponse>? = null
        var reqid: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // Only status is checked: a JSON null fails here with unexpectedNull, and an
                    // absent key fails after the loop with missingProperty.
                    status = stringAdapter.fromJson(reader)
                    if (status == null) {
                        throw Util.unexpectedNull("status", "status", reader)
                    }
                }
                // Optional fields are stored as read, so an absent key and an explicit null both
                // leave them null; e.g. {"status":"ok"} yields message, results and reqid all
                // null.
                1 -> message = nullableStringAdapter.fromJson(reader)
                2 -> results = nullableListOfOrganizationResponseAdapter.fromJson(reader)
                3 -> reqid = nullableStringAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        return GeoResponse(status = status ?: throw Util.missingProperty("status", "status",
                reader), message = message, results = results, reqid = reqid)
    }

    override fun toJson(writer: JsonWriter, value: GeoResponse?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("status")
        stringAdapter.toJson(writer, value.status)
        writer.name("message")
        // A null message is passed to the null-safe string delegate rather than being skipped
        // here.
        nullableStringAdapter.toJson(writer, value.message)
        writer.name("results")
        nullableListOfOrganizationResponseAdapter.toJson(writer, value.results)
        writer.name("reqid")
        nullableStringAdapter.toJson(writer, value.reqid)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(GeoResponse)".toString()
    }
}
