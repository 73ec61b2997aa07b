/*
 * Converts JSON objects to and from PoiDetail with Moshi, one property at a time. The constructor
 * gets one delegate adapter per value type from the given Moshi instance, and both fromJson and
 * toJson pass every field through those delegates. fromJson matches each key against a fixed name
 * table by index and keeps the values in locals. It builds PoiDetail only after the object closes,
 * so key order in the input does not matter. toJson writes the same seventeen names in table
 * order.
 */
package com.elnorex.tourismus.backend.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class PoiDetailJsonAdapter(moshi: Moshi) : JsonAdapter<PoiDetail>() {
    /**
     * Name table for selectName. Each name's position is the index that fromJson's when branches
     * on, so inserting or reordering a name here without renumbering those branches puts values
     * into the wrong fields.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "id",
            "title",
            "textTeaser",
            "images",
            "description",
            "detailedInformation",
            "discountInformation",
            "discountLabel",
            "lat",
            "lon",
            "openingHours",
            "address",
            "price",
            "url",
            "urlText",
            "tomasUrl",
            "startingPoint",
        )

    /**
     * Int::class.java is the primitive int class. The third argument only labels this lookup in
     * Moshi's error messages.
     */
    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.java, emptySet(), "id")

    /**
     * This adapter and nullableStringAdapter both ask Moshi for the String adapter. They differ in
     * declared nullability, and that decides whether fromJson rejects a null result.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "title")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "textTeaser")

    private val listOfPoiImageAdapter: JsonAdapter<List<PoiImage>> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, PoiImage::class.java),
            emptySet(),
            "images"
        )

    private val listOfStringAdapter: JsonAdapter<List<String>> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, String::class.java),
            emptySet(),
            "detailedInformation"
        )

    /**
     * javaObjectType asks for the boxed Double, whose adapter reads JSON null as null instead of
     * failing. lat and lon need this because PoiDetail takes them as Double?.
     */
    private val nullableDoubleAdapter: JsonAdapter<Double?> =
        moshi.adapter(Double::class.javaObjectType, emptySet(), "lat")

    private val nullablePoiAddressAdapter: JsonAdapter<PoiAddress?> =
        moshi.adapter(PoiAddress::class.java, emptySet(), "address")

    /**
     * Nullable fields that are absent or sent as JSON null both end up null. Only id, title,
     * images and detailedInformation are required, and a duplicated key keeps its last value.
     */
    override fun fromJson(reader: JsonReader): PoiDetail {
        var id: Int? = null
        var title: String? = null
        var textTeaser: String? = null
        var images: List<PoiImage>? = null
        var description: String? = null
        var detailedInformation: List<String>? = null
        var discountInformation: String? = null
        var discountLabel: String? = null
        var lat: Double? = null
        var lon: Double? = null
        var openingHours: String? = null
        var address: PoiAddress? = null
        var price: String? = null
        var url: String? = null
        var urlText: String? = null
        var tomasUrl: String? = null
        var startingPoint: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the matched name's index in options, or -1 for any other key.
            when (reader.selectName(options)) {
                // A required field sent as JSON null fails here with unexpectedNull. A required
                // field that is absent fails later with missingProperty.
                0 -> id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title", reader)
                2 -> textTeaser = nullableStringAdapter.fromJson(reader)
                3 -> images = listOfPoiImageAdapter.fromJson(reader) ?: throw Util.unexpectedNull("images", "images", reader)
                4 -> description = nullableStringAdapter.fromJson(reader)
                5 -> detailedInformation = listOfStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("detailedInformation", "detailedInformation", reader)
                6 -> discountInformation = nullableStringAdapter.fromJson(reader)
                7 -> discountLabel = nullableStringAdapter.fromJson(reader)
                8 -> lat = nullableDoubleAdapter.fromJson(reader)
                9 -> lon = nullableDoubleAdapter.fromJson(reader)
                10 -> openingHours = nullableStringAdapter.fromJson(reader)
                11 -> address = nullablePoiAddressAdapter.fromJson(reader)
                12 -> price = nullableStringAdapter.fromJson(reader)
                13 -> url = nullableStringAdapter.fromJson(reader)
                14 -> urlText = nullableStringAdapter.fromJson(reader)
                15 -> tomasUrl = nullableStringAdapter.fromJson(reader)
                16 -> startingPoint = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // The object must be closed before the result is built, which leaves the reader after this
        // object for whatever reads next, such as the next element of an enclosing list.
        reader.endObject()
        // Required locals are checked here. A body without images fails even if every other key is
        // valid.
        return PoiDetail(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            title = title ?: throw Util.missingProperty("title", "title", reader),
            textTeaser = textTeaser,
            images = images ?: throw Util.missingProperty("images", "images", reader),
            description = description,
            detailedInformation = detailedInformation ?: throw Util.missingProperty("detailedInformation", "detailedInformation", reader),
            discountInformation = discountInformation,
            discountLabel = discountLabel,
            lat = lat,
            lon = lon,
            openingHours = openingHours,
            address = address,
            price = price,
            url = url,
            urlText = urlText,
            tomasUrl = tomasUrl,
            startingPoint = startingPoint,
        )
    }

    /**
     * Null input is rejected; callers holding a possibly null value need the nullSafe wrapper the
     * message names.
     */
    override fun toJson(writer: JsonWriter, detail: PoiDetail?) {
        if (detail == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every property is written, nullable ones included, in name-table order. Whether a null
        // value appears in the output follows the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, detail.id)
        writer.name("title")
        stringAdapter.toJson(writer, detail.title)
        writer.name("textTeaser")
        nullableStringAdapter.toJson(writer, detail.textTeaser)
        writer.name("images")
        listOfPoiImageAdapter.toJson(writer, detail.images)
        writer.name("description")
        nullableStringAdapter.toJson(writer, detail.description)
        writer.name("detailedInformation")
        listOfStringAdapter.toJson(writer, detail.detailedInformation)
        writer.name("discountInformation")
        nullableStringAdapter.toJson(writer, detail.discountInformation)
        writer.name("discountLabel")
        nullableStringAdapter.toJson(writer, detail.discountLabel)
        writer.name("lat")
        nullableDoubleAdapter.toJson(writer, detail.lat)
        writer.name("lon")
        nullableDoubleAdapter.toJson(writer, detail.lon)
        writer.name("openingHours")
        nullableStringAdapter.toJson(writer, detail.openingHours)
        writer.name("address")
        nullablePoiAddressAdapter.toJson(writer, detail.address)
        writer.name("price")
        nullableStringAdapter.toJson(writer, detail.price)
        writer.name("url")
        nullableStringAdapter.toJson(writer, detail.url)
        writer.name("urlText")
        nullableStringAdapter.toJson(writer, detail.urlText)
        writer.name("tomasUrl")
        nullableStringAdapter.toJson(writer, detail.tomasUrl)
        writer.name("startingPoint")
        nullableStringAdapter.toJson(writer, detail.startingPoint)
        writer.endObject()
    }

    /**
     * Capacity 31 is the exact result length: 21 characters for the prefix with its parenthesis, 9
     * for PoiDetail and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(31) {
        append("GeneratedJsonAdapter(").append("PoiDetail").append(')')
    }
}
