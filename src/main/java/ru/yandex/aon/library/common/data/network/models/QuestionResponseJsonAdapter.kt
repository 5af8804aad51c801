/*
 * Converts QuestionResponse to and from JSON, collecting "text" and "answers" in one pass over the
 * object's keys and building the result only after endObject. Answers are read and written through
 * a List adapter that Moshi supplies for AnswerResponse, so the handling of each element lives
 * there.
 */
package ru.yandex.aon.library.common.data.network.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class QuestionResponseJsonAdapter(moshi: Moshi) : JsonAdapter<QuestionResponse>() {
    /**
     * Index 0 maps to "text" and index 1 to "answers"; reordering this list would swap the
     * branches below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("text", "answers")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "text"
    )

    private val listOfAnswerResponseAdapter: JsonAdapter<List<AnswerResponse>> =
        moshi.adapter(Types.newParameterizedType(
            List::class.java, AnswerResponse::class.java),
            emptySet(),
            "answers"
        )

    override fun fromJson(reader: JsonReader): QuestionResponse {
        var text: String? = null
        var answers: List<AnswerResponse>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> text = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("text", "text", reader)
                // An empty array is accepted as an empty list; only a JSON null throws.
                1 -> answers = listOfAnswerResponseAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("answers", "answers", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A null local here means the key was absent, and missingProperty throws rather than
        // supplying a default.
        return QuestionResponse(
            text = text ?: throw Util.missingProperty("text", "text", reader),
            answers = answers ?: throw Util.missingProperty("answers", "answers", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: QuestionResponse?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("text")
        stringAdapter.toJson(writer, value.text)
        writer.name("answers")
        listOfAnswerResponseAdapter.toJson(writer, value.answers)
        writer.endObject()
    }

    /**
     * 38 is the exact length: 21 for the prefix, 16 for the class name and 1 for the closing
     * parenthesis.
     */
    override fun toString(): String = StringBuilder(38)
        .append("GeneratedJsonAdapter(").append("QuestionResponse").append(')')
        .toString()
}
