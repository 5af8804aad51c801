/*
 * Converts an organization between JSON and OrganizationResponse with Moshi's streaming reader and
 * writer. fromJson walks the object's keys once and matches each against the options table by
 * index. It hands each value to the adapter for its type and skips keys it does not know. Only
 * after the object ends does it check that the required name, id and phones were seen. toJson
 * writes all seven keys in a fixed order under the same names fromJson reads. The nested adapters
 * are taken from the Moshi instance once, at construction.
 */
package ru.yandex.aon.library.common.data.network.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * Reads the keys name, id, address, phones, categories, Photos and BusinessRating; name, id and
 * phones are required.
 */
class OrganizationResponseJsonAdapter(moshi: Moshi) : JsonAdapter<OrganizationResponse>() {
    /**
     * The order of these keys fixes the index that selectName returns, and the branches of
     * fromJson's when depend on it; adding or reordering a key means renumbering those branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "name", "id", "address", "phones", "categories", "Photos", "BusinessRating"
    )

    /**
     * Serves both required strings, name and id; a JSON null for either is turned into an error by
     * fromJson, not by this adapter.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "name")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "address")

    private val listOfPhoneResponseAdapter: JsonAdapter<List<PhoneResponse>> = moshi.adapter(
        Types.newParameterizedType(List::class.java, PhoneResponse::class.java), emptySet(), "phones"
    )

    private val nullableListOfCategoryResponseAdapter: JsonAdapter<List<CategoryResponse>?> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, CategoryResponse::class.java),
            emptySet(),
            "categories"
        )

    /**
     * Registered under the property name photos, though the JSON key read and written for it is
     * Photos; likewise businessRating and BusinessRating below.
     */
    private val nullablePhotosResponseAdapter: JsonAdapter<PhotosResponse?> =
        moshi.adapter(PhotosResponse::class.java, emptySet(), "photos")

    private val nullableBusinessRatingResponseAdapter: JsonAdapter<BusinessRatingResponse?> =
        moshi.adapter(BusinessRatingResponse::class.java, emptySet(), "businessRating")

    /**
     * The keys may come in any order, and a repeated key overwrites its earlier value. Example:
     * {"id":"1","name":"A","phones":[]} yields an organization with an empty phone list and a null
     * address, categories, photos and rating.
     */
    override fun fromJson(reader: JsonReader): OrganizationResponse {
        var name: String? = null
        var organizationId: String? = null
        var address: String? = null
        var phones: List<PhoneResponse>? = null
        var categories: List<CategoryResponse>? = null
        var photos: PhotosResponse? = null
        var businessRating: BusinessRatingResponse? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null for a required key fails here at once with unexpectedNull,
                // naming both the Kotlin property and the JSON key (organizationId and id below).
                0 -> name = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("name", "name", reader)
                1 -> organizationId = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("organizationId", "id", reader)
                // For optional keys, a JSON null and an absent key both leave the property null.
                2 -> address = nullableStringAdapter.fromJson(reader)
                3 -> phones = listOfPhoneResponseAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("phones", "phones", reader)
                4 -> categories = nullableListOfCategoryResponseAdapter.fromJson(reader)
                5 -> photos = nullablePhotosResponseAdapter.fromJson(reader)
                6 -> businessRating = nullableBusinessRatingResponseAdapter.fromJson(reader)
                -1 -> {
                    // selectName does not consume a name it fails to match, so the name must be
                    // skipped before its value; skipValue passes over a nested object or array
                    // whole.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // A required property still null here was never present in the object; missingProperty
        // reports the first such one in the order name, id, phones.
        reader.endObject()
        return OrganizationResponse(
            name = name ?: throw Util.missingProperty("name", "name", reader),
            organizationId = organizationId
                ?: throw Util.missingProperty("organizationId", "id", reader),
            address = address,
            phones = phones ?: throw Util.missingProperty("phones", "phones", reader),
            categories = categories,
            photos = photos,
            businessRating = businessRating
        )
    }

    override fun toJson(writer: JsonWriter, value: OrganizationResponse?) {
        // A caller that must write null wraps this adapter with nullSafe(), which writes JSON null
        // without calling here.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.name("id")
        stringAdapter.toJson(writer, value.organizationId)
        // Optional values go through their nullable adapters even when null; whether the key then
        // appears depends on the writer's serializeNulls setting.
        writer.name("address")
        nullableStringAdapter.toJson(writer, value.address)
        writer.name("phones")
        listOfPhoneResponseAdapter.toJson(writer, value.phones)
        writer.name("categories")
        nullableListOfCategoryResponseAdapter.toJson(writer, value.categories)
        // These capitalized keys match the options that fromJson reads, so written output reads
        // back through this adapter.
        writer.name("Photos")
        nullablePhotosResponseAdapter.toJson(writer, value.photos)
        writer.name("BusinessRating")
        nullableBusinessRatingResponseAdapter.toJson(writer, value.businessRating)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(OrganizationResponse)"
}
