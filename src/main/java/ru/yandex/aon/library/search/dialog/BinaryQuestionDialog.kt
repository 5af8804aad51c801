/*
 * A two-answer dialog that travels as a Parcel. It writes id, finishMessage and text as strings,
 * then the positive and the negative Answer. Each Answer is written in place by its own
 * writeToParcel and read back through Answer.CREATOR.
 */
package ru.yandex.aon.library.search.dialog

import android.os.Parcel
import android.os.Parcelable

data class BinaryQuestionDialog(
        override val id: String,
        val finishMessage: String,
        val text: String,
        val positiveAnswer: Answer,
        val negativeAnswer: Answer) : Dialog(id, finishMessage) {
    /**
     * Both Answers are read straight from the current Parcel position in write order, so
     * positiveAnswer must come before negativeAnswer on both sides.
     */
    constructor(source: Parcel) : this(
            source.readString(),
            source.readString(),
            source.readString(),
            Answer.CREATOR.createFromParcel(source),
            Answer.CREATOR.createFromParcel(source)
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.run {
            writeString(id)
            writeString(finishMessage)
            writeString(text)
            // Nested answers get flags 0, not the incoming flags.
            positiveAnswer.writeToParcel(this, 0)
            negativeAnswer.writeToParcel(this, 0)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BinaryQuestionDialog> = object : Parcelable.Creator<BinaryQuestionDialog> {
            override fun createFromParcel(source: Parcel): BinaryQuestionDialog = BinaryQuestionDialog(source)
            override fun newArray(size: Int): Array<BinaryQuestionDialog?> = arrayOfNulls(size)
        }
    }
}
