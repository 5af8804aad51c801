/*
 * Maps a JSON object with the keys geo, ugc, need_feedback, qdata and questionary to a
 * ResultResponse and back. Every field is nullable, so fromJson never throws for an absent key,
 * and a missing key simply stays null. Nested values are handed to adapters looked up from the
 * Moshi instance once, at construction, and reused on every call. toJson writes all five names in
 * a fixed order, each value going through its own adapter.
 */
package ru.yandex.aon.library.common.data.network.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class ResultResponseJsonAdapter(moshi: Moshi) : JsonAdapter<ResultResponse>() {
    /**
     * The index of each name here selects the matching branch in fromJson, so the list order and
     * the branch numbers must change together.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("geo", "ugc", "need_feedback", "qdata", "questionary")
    private val nullableGeoResponseAdapter: JsonAdapter<GeoResponse?> = moshi.adapter(GeoResponse::class.java, emptySet(), "geo")
    private val nullableUgcResponseAdapter: JsonAdapter<UgcResponse?> = moshi.adapter(UgcResponse::class.java, emptySet(), "ugc")
    /**
     * The boxed Boolean type is requested so that the value can be null, not the primitive
     * boolean.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType, emptySet(), "needFeedback")
    /**
     * This reads a map of maps of strings, such as {"a":{"k":"v"}}, into Map<String, Map<String,
     * String>>.
     */
    private val nullableMapOfStringMapOfStringStringAdapter: JsonAdapter<Map<String, Map<String, String>>?> =
        moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java, Types.newParameterizedType(Map::class.java, String::class.java, String::class.java)), emptySet(), "qdata")
    private val nullableQuestionaryResponseAdapter: JsonAdapter<QuestionaryResponse?> =
        moshi.adapter(QuestionaryResponse::class.java, emptySet(), "questionary")

    override fun fromJson(reader: JsonReader): ResultResponse {
        var geo: GeoResponse? = null
        var ugc: UgcResponse? = null
        var needFeedback: Boolean? = null
        var qdata: Map<String, Map<String, String>>? = null
        var questionary: QuestionaryResponse? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // If a key is repeated, the last value wins.
            when (reader.selectName(options)) {
                0 -> {
                    // There is no null check here, unlike QuestionaryResponse's own fields, so a
                    // JSON null just leaves geo null.
                    geo = nullableGeoResponseAdapter.fromJson(reader)
                }
                1 -> {
                    ugc = nullableUgcResponseAdapter.fromJson(reader)
                }
                2 -> {
                    needFeedback = nullableBooleanAdapter.fromJson(reader)
                }
                3 -> {
                    qdata = nullableMapOfStringMapOfStringStringAdapter.fromJson(reader)
                }
                4 -> {
                    questionary = nullableQuestionaryResponseAdapter.fromJson(reader)
                }
                -1 -> {
                    // Unknown keys are skipped by name and then by value, so new server fields do
                    // not break parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For example, {"ugc":{"status":"ok"}} yields a result whose geo, needFeedback, qdata and
        // questionary are all null.
        return ResultResponse(
            geo, ugc, needFeedback, qdata, questionary
        )
    }

    override fun toJson(writer: JsonWriter, value: ResultResponse?) {
        if (value == null) {
            // A null ResultResponse is rejected here, while its null fields are passed on to their
            // adapters.
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("geo")
        nullableGeoResponseAdapter.toJson(writer, value.geo)
        writer.name("ugc")
        nullableUgcResponseAdapter.toJson(writer, value.ugc)
        writer.name("need_feedback")
        nullableBooleanAdapter.toJson(writer, value.needFeedback)
        writer.name("qdata")
        nullableMapOfStringMapOfStringStringAdapter.toJson(writer, value.qdata)
        writer.name("questionary")
        nullableQuestionaryResponseAdapter.toJson(writer, value.questionary)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(ResultResponse)"
    }
}
