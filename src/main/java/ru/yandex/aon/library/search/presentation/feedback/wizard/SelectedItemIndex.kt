/*
 * Wraps one selected position so it can be saved or passed as a Parcelable. writeToParcel stores
 * the index as a single int, and the creator reads that int back.
 */
package ru.yandex.aon.library.search.presentation.feedback.wizard

import android.os.Parcel
import android.os.Parcelable

data class SelectedItemIndex(
    val index: Int
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(index)
    }

    class SelectedItemIndexCreator : Parcelable.Creator<SelectedItemIndex> {

        override fun createFromParcel(parcel: Parcel): SelectedItemIndex {
            return SelectedItemIndex(parcel.readInt())
        }

        override fun newArray(size: Int) = arrayOfNulls<SelectedItemIndex>(size)
    }

    companion object {
        @JvmField
        val CREATOR = SelectedItemIndexCreator()
    }
}
