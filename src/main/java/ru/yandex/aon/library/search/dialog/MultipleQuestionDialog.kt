/*
 * A dialog holding several questions and buttons, sent as a Parcel. After id and finishMessage,
 * each list is written as a count followed by its items. Questions are written inline by Question
 * and rebuilt with Question.CREATOR. Buttons go through writeParcelable and readParcelable, which
 * also record each item's class, so the sealed QuestionButton subtypes can be rebuilt.
 */
package ru.yandex.aon.library.search.dialog

import android.os.Parcel
import android.os.Parcelable
import java.util.ArrayList

data class MultipleQuestionDialog(
        override val id: String,
        val finishMessage: String,
        val questions: List<Question>,
        val buttons: List<QuestionButton>) : Dialog(id, finishMessage) {
    constructor(source: Parcel) : this(
            source.readString(),
            source.readString(),
            ArrayList<Question>().also { list -> repeat(source.readInt()) { list.add(Question.CREATOR.createFromParcel(source)) } },
            ArrayList<QuestionButton>().also { list -> repeat(source.readInt()) { list.add(source.readParcelable<QuestionButton>(MultipleQuestionDialog::class.java.classLoader)) } }
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.run {
            writeString(id)
            writeString(finishMessage)
            writeInt(questions.size)
            questions.forEach {
                it.writeToParcel(this, 0)
            }
            writeInt(buttons.size)
            buttons.forEach {
                writeParcelable(it, flags)
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MultipleQuestionDialog> = object : Parcelable.Creator<MultipleQuestionDialog> {
            override fun createFromParcel(source: Parcel): MultipleQuestionDialog = MultipleQuestionDialog(source)
            override fun newArray(size: Int): Array<MultipleQuestionDialog?> = arrayOfNulls(size)
        }
    }
}
