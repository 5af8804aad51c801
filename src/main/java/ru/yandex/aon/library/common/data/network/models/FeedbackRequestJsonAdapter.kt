/*
 * Converts FeedbackRequest to and from a JSON object whose keys differ from the property names:
 * phonenum, categories, external_id, device_timestamp, call and lr map to phoneNumber, answers,
 * guid, timestamp, conversationFlag and lr. Reading matches each key against a prebuilt options
 * table and hands the value to a delegate adapter that Moshi supplies once, at construction.
 * Values are kept in local nullable variables until the object closes, and only then is the
 * instance built. Five properties are required, while lr may be absent or null. Writing sends all
 * six keys, in a fixed order, through the same delegates.
 */
package ru.yandex.aon.library.common.data.network.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * [JsonAdapter] of [FeedbackRequest]
 */
@Suppress(
    "NON_FINAL_MEMBER_IN_FINAL_CLASS",
    "WARNINGS",
    "EXTENSION_SHADOWED_BY_MEMBER",
    "NAME_SHADOWING"
)
class FeedbackRequestJsonAdapter(moshi: Moshi) : JsonAdapter<FeedbackRequest>() {
    /**
     * Each name's position in this list is the case number selectName returns in fromJson, so
     * reordering it would route values to the wrong property.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("phonenum", "categories", "external_id", "device_timestamp", "call", "lr")

    /**
     * Shared by phonenum and external_id, since both are non-null strings.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "phoneNumber")

    private val mapOfStringStringAdapter: JsonAdapter<Map<String, String>> =
        moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java, String::class.java),
            emptySet(), "answers")

    private val longAdapter: JsonAdapter<Long> =
        moshi.adapter(Long::class.javaPrimitiveType, emptySet(), "timestamp")

    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "conversationFlag")

    /**
     * Uses the boxed Integer type, so a JSON null for lr is read as null instead of being
     * rejected.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "lr")

    override fun fromJson(reader: JsonReader): FeedbackRequest {
        // Every slot starts null, and a slot still null after the loop means its key never
        // appeared, which the constructor call below turns into missingProperty.
        var timestamp: Long? = null
        var conversationFlag: Boolean? = null
        var phoneNumber: String? = null
        var answers: Map<String, String>? = null
        var guid: String? = null
        var lr: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // selectName returns -1 without consuming an unknown name, so both the name
                    // and its whole value, nested or not, must be skipped to keep the reader
                    // aligned.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A JSON null here fails at once with unexpectedNull, unlike an absent key,
                    // which fails later; a repeated key simply overwrites the earlier value.
                    phoneNumber = stringAdapter.fromJson(reader)
                    if (phoneNumber == null) {
                        throw Util.unexpectedNull("phoneNumber",
                            "phonenum", reader)
                    }
                }
                1 -> {
                    answers = mapOfStringStringAdapter.fromJson(reader)
                    if (answers == null) {
                        throw Util.unexpectedNull("answers",
                            "categories", reader)
                    }
                }
                2 -> {
                    guid = stringAdapter.fromJson(reader)
                    if (guid == null) {
                        throw Util.unexpectedNull("guid",
                            "external_id", reader)
                    }
                }
                3 -> {
                    timestamp = longAdapter.fromJson(reader)
                    if (timestamp == null) {
                        throw Util.unexpectedNull("timestamp",
                            "device_timestamp", reader)
                    }
                }
                4 -> {
                    conversationFlag = booleanAdapter.fromJson(reader)
                    if (conversationFlag == null) {
                        throw Util.unexpectedNull("conversationFlag",
                            "call", reader)
                    }
                }
                // No null check: lr stays null when absent or null, e.g.
                // {"phonenum":"1","categories":{},"external_id":"g","device_timestamp":5,"call":true}
                // yields lr = null.
                5 -> lr = nullableIntAdapter.fromJson(reader)
            }
        }
        // endObject consumes the closing brace, and the required-field checks run only after the
        // whole object has been read.
        reader.endObject()
        return FeedbackRequest(
                phoneNumber = phoneNumber ?: throw Util.missingProperty("phoneNumber",
                        "phonenum", reader),
                answers = answers ?: throw Util.missingProperty("answers",
                        "categories", reader),
                guid = guid ?: throw Util.missingProperty("guid",
                        "external_id", reader),
                timestamp = timestamp ?: throw Util.missingProperty("timestamp",
                        "device_timestamp", reader),
                conversationFlag = conversationFlag ?: throw Util.missingProperty("conversationFlag",
                        "call", reader),
                lr = lr
        )
    }

    override fun toJson(writer: JsonWriter, value: FeedbackRequest?) {
        // Rejects a null value; callers that need null output must wrap this adapter with
        // nullSafe().
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("phonenum")
        stringAdapter.toJson(writer, value.phoneNumber)
        writer.name("categories")
        mapOfStringStringAdapter.toJson(writer, value.answers)
        writer.name("external_id")
        stringAdapter.toJson(writer, value.guid)
        writer.name("device_timestamp")
        longAdapter.toJson(writer, value.timestamp)
        writer.name("call")
        booleanAdapter.toJson(writer, value.conversationFlag)
        // lr is always named, and when it is null the delegate writes a null value; a Moshi
        // JsonWriter with serializeNulls off drops such a name-value pair.
        writer.name("lr")
        nullableIntAdapter.toJson(writer, value.lr)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(FeedbackRequest)".toString()
    }
}
