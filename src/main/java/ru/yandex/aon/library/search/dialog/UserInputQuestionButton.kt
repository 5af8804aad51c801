/*
 * A question button carrying only its label, written to a Parcel as one string and rebuilt from it
 * by the nested creator.
 */
package ru.yandex.aon.library.search.dialog

import android.os.Parcel
import android.os.Parcelable

data class UserInputQuestionButton(val text: String) : QuestionButton(text) {
    companion object {
        @JvmField
        val CREATOR = UserInputQuestionButtonCreator()
    }

    override fun describeContents(): Int = 0

    /**
     * The text is the sole field, so the order of reads in the creator cannot drift out of step
     * with this write.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(text)
    }

    class UserInputQuestionButtonCreator : Parcelable.Creator<UserInputQuestionButton> {
        override fun createFromParcel(parcel: Parcel): UserInputQuestionButton? =
            UserInputQuestionButton(parcel.readString())

        override fun newArray(size: Int): Array<UserInputQuestionButton?> = arrayOfNulls(size)
    }
}
