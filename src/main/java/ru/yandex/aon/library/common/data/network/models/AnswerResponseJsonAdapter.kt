/*
 * Converts AnswerResponse to and from a JSON object, using adapters fetched once from the given
 * Moshi instance. Reading matches each key to its index in a fixed name list, keeps the last value
 * when a key repeats, and skips unknown keys. It fails if text is missing or null. Writing emits
 * all four keys in a fixed order and passes null optional values to their adapters.
 */
package ru.yandex.aon.library.common.data.network.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * Автоматически cгенерированный JsonAdapter класса [AnswerResponse]
 *
 */
internal class AnswerResponseJsonAdapter(moshi: Moshi) : JsonAdapter<AnswerResponse>() {
  /**
   * The order of these names sets the indexes that selectName returns and the when branches in
   * fromJson expect, so both must be reordered together.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("text", "store",
      "tag", "next")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "text")

  private val nullableMapOfStringStringAdapter: JsonAdapter<Map<String, String>?> =
      moshi.adapter(Types.newParameterizedType(MutableMap::class.java, String::class.java,
      String::class.java), emptySet(), "store")

  /**
   * tag and next share this one nullable string adapter.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "tag")

  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("AnswerResponse").append(')')
  }

  override fun fromJson(reader: JsonReader): AnswerResponse {
    var text: String? = null
    var store: Map<String, String>? = null
    var tag: String? = null
    var next: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null for text fails here, apart from the missing-key check made after
        // the loop.
        0 -> text = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("text", "text",
            reader)
        1 -> store = nullableMapOfStringStringAdapter.fromJson(reader)
        2 -> tag = nullableStringAdapter.fromJson(reader)
        3 -> next = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // text starts as null, so a missing key throws here, while store, tag and next simply stay
    // null.
    return AnswerResponse(
        text = text ?: throw Util.missingProperty("text", "text", reader),
        store = store,
        tag = tag,
        next = next
    )
  }

  override fun toJson(writer: JsonWriter, value: AnswerResponse?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("text")
    stringAdapter.toJson(writer, value.text)
    writer.name("store")
    nullableMapOfStringStringAdapter.toJson(writer, value.store)
    writer.name("tag")
    nullableStringAdapter.toJson(writer, value.tag)
    writer.name("next")
    nullableStringAdapter.toJson(writer, value.next)
    writer.endObject()
  }
}
