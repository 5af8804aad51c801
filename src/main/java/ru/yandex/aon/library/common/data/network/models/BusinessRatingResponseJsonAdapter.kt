/*
 * Reads and writes BusinessRatingResponse as a JSON object with the keys reviews, ratings and
 * score. Every field is nullable, so no key is required: an absent key leaves its field null,
 * unknown keys are skipped, and a repeated key keeps its last value. toJson writes all three keys
 * in a fixed order and rejects a null object.
 */
package ru.yandex.aon.library.common.data.network.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * Автоматически cгенерированный JsonAdapter класса [BusinessRatingResponse]
 *
 */
internal class BusinessRatingResponseJsonAdapter(moshi: Moshi) : JsonAdapter<BusinessRatingResponse>() {
  /**
   * selectName returns index 0, 1 or 2 for these names in this order, which the branches in
   * fromJson rely on.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("reviews", "ratings", "score")

  /**
   * javaObjectType requests the boxed Integer type, so JSON null is allowed, and reviews and
   * ratings share this adapter.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
      "reviews")

  private val nullableFloatAdapter: JsonAdapter<Float?> = moshi.adapter(Float::class.javaObjectType,
      emptySet(), "score")

  override fun toString(): String = buildString(44) {
      append("GeneratedJsonAdapter(").append("BusinessRatingResponse").append(')')
  }

  override fun fromJson(reader: JsonReader): BusinessRatingResponse {
    var reviews: Int? = null
    var ratings: Int? = null
    var score: Float? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> reviews = nullableIntAdapter.fromJson(reader)
        1 -> ratings = nullableIntAdapter.fromJson(reader)
        2 -> score = nullableFloatAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return BusinessRatingResponse(
        reviews = reviews,
        ratings = ratings,
        score = score
    )
  }

  override fun toJson(writer: JsonWriter, value: BusinessRatingResponse?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("reviews")
    nullableIntAdapter.toJson(writer, value.reviews)
    writer.name("ratings")
    nullableIntAdapter.toJson(writer, value.ratings)
    writer.name("score")
    nullableFloatAdapter.toJson(writer, value.score)
    writer.endObject()
  }
}
