/*
 * Records which Answer was chosen in a dialog. It is parcelled as dialogId, then finishMessage,
 * then the Answer inline, and read back in that same order.
 */
package ru.yandex.aon.library.search.dialog

import android.os.Parcel
import android.os.Parcelable

data class QuestionDialogAnswerEvent(
        val dialogId: String,
        val finishMessage: String,
        val answer: Answer
) : DialogEvent(dialogId, finishMessage) {
    /**
     * Answer.CREATOR reads the Answer's fields straight from the current Parcel position, so
     * nothing may be written between finishMessage and the answer.
     */
    constructor(source: Parcel) : this(source.readString(), source.readString(), Answer.CREATOR.createFromParcel(source))

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.run {
            writeString(dialogId)
            writeString(finishMessage)
            answer.writeToParcel(this, 0)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<QuestionDialogAnswerEvent> = object : Parcelable.Creator<QuestionDialogAnswerEvent> {
            override fun createFromParcel(source: Parcel): QuestionDialogAnswerEvent = QuestionDialogAnswerEvent(source)
            override fun newArray(size: Int): Array<QuestionDialogAnswerEvent?> = arrayOfNulls(size)
        }
    }
}
