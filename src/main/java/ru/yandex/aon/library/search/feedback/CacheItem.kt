/*
 * CacheItem holds answer strings tied to a phone number, together with a guid, a time in seconds,
 * tags and a flag, and is passed around as a Parcel. Fields are written and read in one fixed
 * order: answer count and pairs, guid, timestamp, phoneNumber, tags, then the flag as an int.
 */
package ru.yandex.aon.library.search.feedback

import android.os.Parcel
import android.os.Parcelable
import java.util.LinkedHashMap
import java.util.UUID
import java.util.concurrent.TimeUnit
import ru.yandex.aon.library.common.model.PhoneNumber

data class CacheItem(
        @JvmField val answers: Map<String, String>,
        @JvmField val guid: String = UUID.randomUUID().toString(),
        @JvmField val timestamp: Long = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis()),
        @JvmField val phoneNumber: PhoneNumber,
        @JvmField val tags: List<String> = emptyList(),
        @JvmField val conversationFlag: Boolean = false
) : Parcelable {
    constructor(source: Parcel) : this(
            LinkedHashMap<String, String>().also { map ->
                repeat(source.readInt()) {
                    map.put(source.readString(), source.readString())
                }
            },
            source.readString(),
            source.readLong(),
            source.readParcelable<PhoneNumber>(CacheItem::class.java.classLoader),
            source.createStringArrayList(),
            source.readInt() != 0
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.run {
            writeInt(answers.size)
            answers.forEach {
                writeString(it.key)
                writeString(it.value)
            }
            writeString(guid)
            writeLong(timestamp)
            writeParcelable(phoneNumber, flags)
            writeStringList(tags)
            // The flag is stored as 1 or 0, and the reader treats any non-zero int as true.
            writeInt((if (conversationFlag) 1 else 0))
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CacheItem> = object : Parcelable.Creator<CacheItem> {
            override fun createFromParcel(source: Parcel): CacheItem = CacheItem(source)
            override fun  newArray(size: Int): Array<CacheItem?> = arrayOfNulls(size)
        }
    }
}
