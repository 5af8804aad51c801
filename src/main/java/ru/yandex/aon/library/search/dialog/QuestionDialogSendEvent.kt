/*
 * Carries the outcome of a question dialog (its dialog id, finish message, chosen answers and
 * typed input) through a Parcel. writeToParcel writes the fields in a fixed order, with the answer
 * list prefixed by its count. The nested creator reads them back in exactly that order, so any
 * change to one side must be mirrored on the other.
 */
package ru.yandex.aon.library.search.dialog

import android.os.Parcel
import android.os.Parcelable

data class QuestionDialogSendEvent(
    val dialogId: String,
    val finishMessage: String,
    val answers: List<Answer>,
    val userInput: String
) : DialogEvent(dialogId, finishMessage) {

    companion object {
        @JvmField
        val CREATOR = QuestionDialogSendEventCreator()
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(dialogId)
        parcel.writeString(finishMessage)
        parcel.writeInt(answers.size)
        answers.forEach { it.writeToParcel(parcel, 0) }
        parcel.writeString(userInput)
    }

    class QuestionDialogSendEventCreator : Parcelable.Creator<QuestionDialogSendEvent> {

        override fun createFromParcel(parcel: Parcel): QuestionDialogSendEvent? {
            return QuestionDialogSendEvent(
                parcel.readString(),
                parcel.readString(),
                readAnswers(parcel),
                parcel.readString())
        }

        /**
         * Reads the count that writeToParcel stored before the answers, then decodes that many
         * Answer records through Answer.CREATOR. A count of 0 yields an empty list.
         */
        private fun readAnswers(parcel: Parcel): List<Answer> {
            val size = parcel.readInt()
            val answers: MutableList<Answer> = ArrayList(size)
            (0 until size).map { Answer.CREATOR.createFromParcel(parcel) }.toCollection(answers)
            return answers
        }

        override fun newArray(size: Int): Array<QuestionDialogSendEvent?> = arrayOfNulls(size)
    }
}
