/*
 * A question button whose only state is its label text, parcelled as a single string. The creator
 * reads that one string back.
 */
package ru.yandex.aon.library.search.dialog

import android.os.Parcel
import android.os.Parcelable

data class SendQuestionButton(val text: String) : QuestionButton(text) {
    companion object {
        @JvmField
        val CREATOR = SendQuestionButtonCreator()
    }

    override fun describeContents(): Int = 0

    /**
     * The flags are not used, because a lone string has no nested parcelables to pass them to.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(text)
    }

    class SendQuestionButtonCreator : Parcelable.Creator<SendQuestionButton> {
        override fun createFromParcel(parcel: Parcel): SendQuestionButton? =
            SendQuestionButton(parcel.readString())

        override fun newArray(size: Int): Array<SendQuestionButton?> = arrayOfNulls(size)
    }
}
