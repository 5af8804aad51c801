/*
 * Reads and writes OfflineChecksumResponse as a JSON object with three long fields: geo, ugc and
 * verdicts. fromJson walks the object's keys and stores each value in a nullable local. It builds
 * the response only after the object is closed, so all three keys must be present. toJson writes
 * the same three keys in a fixed order, and both directions use one shared long adapter.
 */
package ru.yandex.aon.library.common.data.network.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class OfflineChecksumResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<OfflineChecksumResponse>() {
    /**
     * The order of this list sets the indices matched in fromJson: 0 is geo, 1 is ugc and 2 is
     * verdicts.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("geo", "ugc", "verdicts")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
            emptySet(), "geo")

    override fun fromJson(reader: JsonReader): OfflineChecksumResponse {
        var geo: Long? = null
        var ugc: Long? = null
        var verdicts: Long? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // An unknown key returns -1 without consuming the name, so the name and its value are
            // both skipped. A repeated key overwrites the earlier value.
            when (reader.selectName(options)) {
                0 -> geo = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("geo", "geo",
                        reader)
                1 -> ugc = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ugc", "ugc",
                        reader)
                2 -> verdicts = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("verdicts",
                        "verdicts", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A key that never appeared fails here as a missing property, which is a separate error
        // from the explicit-null error raised while reading.
        return OfflineChecksumResponse(
                geo ?: throw Util.missingProperty("geo", "geo", reader),
                ugc ?: throw Util.missingProperty("ugc", "ugc", reader),
                verdicts ?: throw Util.missingProperty("verdicts", "verdicts", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: OfflineChecksumResponse?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("geo")
        longAdapter.toJson(writer, value.geo)
        writer.name("ugc")
        longAdapter.toJson(writer, value.ugc)
        writer.name("verdicts")
        longAdapter.toJson(writer, value.verdicts)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(OfflineChecksumResponse)"
}
