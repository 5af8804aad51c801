/*
 * Converts CacheItem feedback records to and from database rows. The answers map and the tags list
 * are turned into JSON text in the "category" and "tags" columns. The guid, timestamp, normalized
 * number and conversation flag each get their own column. Reading a row reverses this with the
 * same Moshi adapters and rebuilds the phone number using the country code given at construction.
 * Empty or malformed JSON columns come back as empty collections, so the read does not fail.
 */
package ru.yandex.aon.library.search.database.mapping

import android.content.ContentValues
import android.database.Cursor
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import ru.yandex.aon.library.common.model.PhoneNumber
import ru.yandex.aon.library.common.utils.NumberParser
import ru.yandex.aon.library.search.feedback.CacheItem
import java.io.IOException

/**
 * Maps Feedback objects into ContentValues and back.
 */
internal class FeedbackMapper(moshi: Moshi, private val isoCountryCode: String) {
    /**
     * Writes (toJson) and reads (parseMap) share this adapter, so both sides use the same JSON
     * shape for the answers map.
     */
    private val mapAdapter: JsonAdapter<Map<String, String>>
    private val listAdapter: JsonAdapter<List<String>>

    init {
        // initialize adapters
        this.mapAdapter = moshi.adapter(
                Types.newParameterizedType(MutableMap::class.java, String::class.java, String::class.java))
        this.listAdapter = moshi.adapter(
                Types.newParameterizedType(MutableList::class.java, String::class.java))
    }

    /**
     * Null, empty or unparseable column text all yield an empty map, so a row with a bad category
     * column still loads with no answers.
     */
    private fun parseMap(columnValue: String?): Map<String, String> {
        // if object was empty map or was not initialized then return empty
        // map instead
        if (columnValue == null || columnValue.isEmpty()) {
            return emptyMap()
        }
        return try {
            // fromJson can return null for the JSON literal null, so that case also falls back to
            // an empty map.
            this.mapAdapter.fromJson(columnValue) ?: emptyMap()
        } catch (e: IOException) {
            emptyMap()
        }
    }

    /**
     * Follows the same fallback rules as parseMap, but for the tags column, returning an empty
     * list instead of failing.
     */
    private fun parseList(columnValue: String?): List<String> {
        // if object was empty list or was not initialized then return empty
        // list instead
        if (columnValue == null || columnValue.isEmpty()) {
            return emptyList()
        }
        return try {
            this.listAdapter.fromJson(columnValue) ?: emptyList()
        } catch (e: IOException) {
            emptyList()
        }
    }

    /**
     * The capacity of 6 matches the six columns put below. These keys must stay identical to the
     * column names that fromCursor reads.
     */
    fun toContentValues(feedback: CacheItem): ContentValues {

        val values = ContentValues(6)
        values.put("category", this.mapAdapter.toJson(feedback.answers))
        values.put("guid", feedback.guid)
        values.put("timestamp", feedback.timestamp)
        // Only the normalized form is stored, and fromCursor parses it again with isoCountryCode.
        values.put("number", feedback.phoneNumber.normalized)
        values.put("tags", this.listAdapter.toJson(feedback.tags))
        values.put("conversation", feedback.conversationFlag)
        return values
    }

    /**
     * Reads the row at the cursor's current position. getColumnIndexOrThrow throws
     * IllegalArgumentException if any column other than conversation is missing.
     */
    fun fromCursor(cursor: Cursor): CacheItem {

        val answers = this.parseMap(
                cursor.getString(
                        cursor.getColumnIndexOrThrow("category")))

        val guid = cursor.getString(
                cursor.getColumnIndexOrThrow("guid"))

        // The timestamp column is read as text and converted by NumberParser.parseLong.
        val timestamp = NumberParser.parseLong(
                cursor.getString(
                        cursor.getColumnIndexOrThrow("timestamp")))

        val phoneNumber = PhoneNumber.of(
                cursor.getString(
                        cursor.getColumnIndexOrThrow("number")),
                this.isoCountryCode)

        val tags = this.parseList(
                cursor.getString(
                        cursor.getColumnIndexOrThrow("tags")))

        // Only a stored value of 1 means true; 0 or any other integer reads as false.
        val conversationFlag = cursor.getInt(
                cursor.getColumnIndex("conversation")) == 1

        return CacheItem(
                answers,
                guid,
                timestamp,
                phoneNumber,
                tags,
                conversationFlag)
    }
}
