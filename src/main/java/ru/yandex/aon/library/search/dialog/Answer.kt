/*
 * Answer is a Parcelable. writeToParcel writes the text, then the store size followed by each key
 * and value, then tag and next. The Parcel constructor reads them back in that same order, so any
 * change must be made on both sides.
 */
package ru.yandex.aon.library.search.dialog

import android.os.Parcel
import android.os.Parcelable
import java.util.LinkedHashMap

data class Answer(
        val text: String,
        val store: Map<String, String>,
        val tag: String?,
        val next: String?
) : Parcelable {
    /**
     * Rebuilds store as a LinkedHashMap so the pairs keep the order they were written in. A count
     * of zero gives an empty map.
     */
    constructor(source: Parcel) : this(
            source.readString(),
            LinkedHashMap<String, String>().also { map ->
                repeat(source.readInt()) {
                    map.put(source.readString(), source.readString())
                }
            },
            source.readString(),
            source.readString())

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.run {
            writeString(text)
            // The count goes first so the reader knows how many key/value pairs follow.
            writeInt(store.size)
            store.forEach {
                writeString(it.key)
                writeString(it.value)
            }
            writeString(tag)
            writeString(next)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Answer> = object : Parcelable.Creator<Answer> {
            override fun createFromParcel(source: Parcel): Answer = Answer(source)
            override fun newArray(size: Int): Array<Answer?> = arrayOfNulls(size)
        }
    }
}
