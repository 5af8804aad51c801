/*
 * Converts between a JSON object with the keys StartDialog, Dialogs and FinishText and a
 * QuestionaryResponse, handing each value to an adapter taken from the Moshi instance at
 * construction. fromJson reads the keys in any order into local nullable variables, skips keys it
 * does not know, and builds the object only after the whole object is read. All three values must
 * be present and non-null, or it throws. toJson always writes the three keys in that fixed order.
 */
package ru.yandex.aon.library.common.data.network.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class QuestionaryResponseJsonAdapter(moshi: Moshi) : JsonAdapter<QuestionaryResponse>() {
    /**
     * selectName returns a key's index in this list, so the order here must match the 0, 1 and 2
     * branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("StartDialog", "Dialogs", "FinishText")
    /**
     * One String adapter serves both StartDialog and FinishText.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "startDialogId")
    private val listOfQuestionDialogResponseAdapter: JsonAdapter<List<QuestionDialogResponse>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, QuestionDialogResponse::class.java), emptySet(),
            "dialogs")

    override fun fromJson(reader: JsonReader): QuestionaryResponse {
        var startDialogId: String? = null
        var dialogs: List<QuestionDialogResponse>? = null
        var finishMessage: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // If a key appears twice, the later value overwrites the earlier one.
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null throws unexpectedNull here, while an absent key is
                    // caught later by missingProperty.
                    startDialogId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("startDialogId", "StartDialog", reader)
                }
                1 -> {
                    dialogs = listOfQuestionDialogResponseAdapter.fromJson(reader) ?: throw Util.unexpectedNull("dialogs", "Dialogs", reader)
                }
                2 -> {
                    finishMessage = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("finishMessage", "FinishText", reader)
                }
                -1 -> {
                    // An unknown key returns -1, and both its name and its value must be skipped
                    // so the reader stays on the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For example, {"StartDialog":"a","Dialogs":[]} has no FinishText, so this throws
        // missingProperty for finishMessage.
        return QuestionaryResponse(
            startDialogId ?: throw Util.missingProperty("startDialogId", "StartDialog", reader),
            dialogs ?: throw Util.missingProperty("dialogs", "Dialogs", reader),
            finishMessage ?: throw Util.missingProperty("finishMessage", "FinishText", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: QuestionaryResponse?) {
        if (value == null) {
            // A null value is rejected, so callers that need to write null must wrap this adapter
            // with nullSafe().
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("StartDialog")
        stringAdapter.toJson(writer, value.startDialogId)
        writer.name("Dialogs")
        listOfQuestionDialogResponseAdapter.toJson(writer, value.dialogs)
        writer.name("FinishText")
        stringAdapter.toJson(writer, value.finishMessage)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(QuestionaryResponse)"
    }
}
