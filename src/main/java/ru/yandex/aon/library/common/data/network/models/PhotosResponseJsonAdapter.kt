/*
 * Converts a PhotosResponse and the PhotoResponse inside it between JSON and objects, with one
 * adapter per class. The outer adapter reads the object under photo through the adapter Moshi
 * gives for PhotoResponse, which reads urlTemplate. Each level skips keys it does not know. Each
 * level fails when its one required key is null or absent. toJson writes the same single key at
 * each level.
 */
package ru.yandex.aon.library.common.data.network.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PhotosResponseJsonAdapter(moshi: Moshi) : JsonAdapter<PhotosResponse>() {
    /**
     * There is only one key, so selectName returns 0 for photo and -1 for anything else.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("photo")

    private val photoResponseAdapter: JsonAdapter<PhotoResponse> =
        moshi.adapter(PhotoResponse::class.java, emptySet(), "photo")

    override fun fromJson(reader: JsonReader): PhotosResponse {
        var photo: PhotoResponse? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // "photo": null fails here, and {} fails below with missingProperty, so a
                // PhotosResponse always holds a photo.
                0 -> photo = photoResponseAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("photo", "photo", reader)
                -1 -> {
                    // The unmatched name stays unread after selectName, so it is skipped along
                    // with its value.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return PhotosResponse(photo ?: throw Util.missingProperty("photo", "photo", reader))
    }

    override fun toJson(writer: JsonWriter, value: PhotosResponse?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("photo")
        photoResponseAdapter.toJson(writer, value.photo)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(PhotosResponse)"
}

/**
 * Reads the inner object; for {"urlTemplate":"t","size":1} it yields a PhotoResponse with template
 * t and skips size.
 */
class PhotoResponseJsonAdapter(moshi: Moshi) : JsonAdapter<PhotoResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("urlTemplate")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "urlTemplate")

    override fun fromJson(reader: JsonReader): PhotoResponse {
        var urlTemplate: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // The template is kept exactly as given; nothing here fills in its size
                // placeholder.
                0 -> urlTemplate = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("urlTemplate", "urlTemplate", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return PhotoResponse(
            urlTemplate ?: throw Util.missingProperty("urlTemplate", "urlTemplate", reader)
        )
    }

    /**
     * Refuses null like the outer adapter; the outer toJson never passes null here, because its
     * photo is non-null.
     */
    override fun toJson(writer: JsonWriter, value: PhotoResponse?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("urlTemplate")
        stringAdapter.toJson(writer, value.urlTemplate)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(PhotoResponse)"
}
