/*
 * Holds a set of dialogs keyed by id, together with the id of the dialog to start from, and
 * flattens it into a Parcel. The map is written as its size followed by key and parcelable value
 * pairs. The creator rebuilds these into a LinkedHashMap, so entries come back in the order they
 * were written.
 */
package ru.yandex.aon.library.search.dialog

import android.os.Parcel
import android.os.Parcelable

data class Questionary(
    val startDialogId: String,
    val allDialogs: Map<String, Dialog>
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR = QuestionaryCreator()
    }

    public override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(startDialogId)
        parcel.writeInt(allDialogs.size)
        allDialogs.forEach { (k, v) ->
            parcel.writeString(k)
            parcel.writeParcelable(v, flags)
        }
    }

    class QuestionaryCreator : Parcelable.Creator<Questionary> {
        override fun createFromParcel(parcel: Parcel): Questionary? {
            val startDialogId = parcel.readString()
            val size = parcel.readInt()
            val allDialogs = LinkedHashMap<String, Dialog>(size)
            repeat(size) {
                val key = parcel.readString()
                // readParcelable needs a class loader to find each Dialog subclass's CREATOR, so
                // this class's loader is supplied.
                val value = parcel.readParcelable<Dialog>(Questionary::class.java.classLoader)
                allDialogs[key] = value
            }
            return Questionary(startDialogId, allDialogs)
        }

        override fun newArray(size: Int): Array<Questionary?> = arrayOfNulls(size)
    }
}
