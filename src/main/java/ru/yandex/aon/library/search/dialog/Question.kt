/*
 * A Question is an integer id, its text and a list of Answers. It is parcelled as id, text, answer
 * count, then each Answer written inline.
 */
package ru.yandex.aon.library.search.dialog

import android.os.Parcel
import android.os.Parcelable
import java.util.ArrayList

data class Question(
        val id: Int,
        val text: String,
        val answers: List<Answer>
) : Parcelable {
    constructor(source: Parcel) : this(
            source.readInt(),
            source.readString(),
            ArrayList<Answer>().also { list -> repeat(source.readInt()) { list.add(Answer.CREATOR.createFromParcel(source)) } }
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.run {
            writeInt(id)
            writeString(text)
            writeInt(answers.size)
            answers.forEach {
                it.writeToParcel(this, 0)
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Question> = object : Parcelable.Creator<Question> {
            override fun createFromParcel(source: Parcel): Question = Question(source)
            override fun newArray(size: Int): Array<Question?> = arrayOfNulls(size)
        }
    }
}
