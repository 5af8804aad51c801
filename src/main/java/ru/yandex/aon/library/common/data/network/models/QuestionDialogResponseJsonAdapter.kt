/*
 * Parses and serializes QuestionDialogResponse by reading keys in any order into nullable locals,
 * then building the object once the closing brace is reached. Nested questions and buttons go to
 * list adapters obtained from the Moshi instance, so each element is handled by whatever adapter
 * Moshi resolves for QuestionResponse or QuestionButtonResponse. Only buttons may be null or
 * absent; the other three fields throw when they are null or missing.
 */
package ru.yandex.aon.library.common.data.network.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class QuestionDialogResponseJsonAdapter(moshi: Moshi) : JsonAdapter<QuestionDialogResponse>() {
    /**
     * Index 0 is the JSON key "name", which fills the property id, so the error calls pass two
     * different names.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("name", "type", "questions", "buttons")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "id"
    )

    private val listOfQuestionResponseAdapter: JsonAdapter<List<QuestionResponse>> =
        moshi.adapter(Types.newParameterizedType(
            List::class.java, QuestionResponse::class.java),
            emptySet(),
            "questions"
        )

    /**
     * Unlike the questions adapter, this one has a nullable type, so a JSON null for buttons is
     * accepted.
     */
    private val nullableListOfQuestionButtonResponseAdapter:
        JsonAdapter<List<QuestionButtonResponse>?> =
        moshi.adapter(Types.newParameterizedType(
            List::class.java, QuestionButtonResponse::class.java),
            emptySet(),
            "buttons"
        )

    override fun fromJson(reader: JsonReader): QuestionDialogResponse {
        var id: String? = null
        var type: String? = null
        var questions: List<QuestionResponse>? = null
        var buttons: List<QuestionButtonResponse>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> id = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("id", "name", reader)
                1 -> type = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("type", "type", reader)
                2 -> questions = listOfQuestionResponseAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("questions", "questions", reader)
                // There is no null check here, so a null or missing buttons key leaves that field
                // null in the result.
                3 -> buttons = nullableListOfQuestionButtonResponseAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A required local that is still null means its key never appeared. For example, an object
        // with only "type" and "questions" fails on id, reported with the JSON name "name".
        return QuestionDialogResponse(
            id = id ?: throw Util.missingProperty("id", "name", reader),
            type = type ?: throw Util.missingProperty("type", "type", reader),
            questions = questions ?: throw Util.missingProperty("questions", "questions", reader),
            buttons = buttons
        )
    }

    override fun toJson(writer: JsonWriter, value: QuestionDialogResponse?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("name")
        stringAdapter.toJson(writer, value.id)
        writer.name("type")
        stringAdapter.toJson(writer, value.type)
        writer.name("questions")
        listOfQuestionResponseAdapter.toJson(writer, value.questions)
        writer.name("buttons")
        // A null buttons list is still passed to the nullable adapter rather than being skipped.
        nullableListOfQuestionButtonResponseAdapter.toJson(writer, value.buttons)
        writer.endObject()
    }

    override fun toString(): String = StringBuilder(44)
        .append("GeneratedJsonAdapter(").append("QuestionDialogResponse").append(')')
        .toString()
}
