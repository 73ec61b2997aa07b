/*
 * Converts JSON objects to and from Poi, a shorter record than PoiDetail with a single image, a
 * boolean flag and two category lists. Delegate adapters come from the Moshi instance at
 * construction. fromJson gathers the eleven named fields in locals, skips unknown keys and checks
 * required fields only when it builds the Poi. toJson writes all eleven in name-table order.
 */
package com.elnorex.tourismus.backend.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class PoiJsonAdapter(moshi: Moshi) : JsonAdapter<Poi>() {
    /**
     * Positions must stay aligned with fromJson's indices; for example, index 7 is isZhCardOffer.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id",
        "title",
        "lat",
        "lon",
        "city",
        "image",
        "discountLabel",
        "isZhCardOffer",
        "categories",
        "subcategories",
        "textTeaser",
    )

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "title")
    /**
     * The boxed Double comes from javaObjectType, so JSON null for lat or lon yields null. The
     * same adapter serves both fields.
     */
    private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType, emptySet(), "lat")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "city")
    /**
     * Any failure inside the nested image object propagates and fails the whole Poi.
     */
    private val poiImageAdapter: JsonAdapter<PoiImage> = moshi.adapter(PoiImage::class.java, emptySet(), "image")
    /**
     * Boolean::class.java is the primitive boolean class, unlike the boxed Double above.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(), "isZhCardOffer")
    /**
     * Parameterized List types make each element go through the adapter Moshi supplies for
     * PoiCategory or PoiSubCategory.
     */
    private val listOfPoiCategoryAdapter: JsonAdapter<List<PoiCategory>> = moshi.adapter(
        Types.newParameterizedType(List::class.java, PoiCategory::class.java),
        emptySet(),
        "categories",
    )
    private val listOfPoiSubCategoryAdapter: JsonAdapter<List<PoiSubCategory>> = moshi.adapter(
        Types.newParameterizedType(List::class.java, PoiSubCategory::class.java),
        emptySet(),
        "subcategories",
    )

    /**
     * Required fields are id, title, image, isZhCardOffer, categories and subcategories. lat, lon,
     * city, discountLabel and textTeaser may be absent or null. An empty categories list is
     * accepted, since only null or absence is checked.
     */
    override fun fromJson(reader: JsonReader): Poi {
        var id: Int? = null
        var title: String? = null
        var lat: Double? = null
        var lon: Double? = null
        var city: String? = null
        var image: PoiImage? = null
        var discountLabel: String? = null
        var isZhCardOffer: Boolean? = null
        var categories: List<PoiCategory>? = null
        var subcategories: List<PoiSubCategory>? = null
        var textTeaser: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title", reader)
                2 -> lat = nullableDoubleAdapter.fromJson(reader)
                3 -> lon = nullableDoubleAdapter.fromJson(reader)
                4 -> city = nullableStringAdapter.fromJson(reader)
                5 -> image = poiImageAdapter.fromJson(reader) ?: throw Util.unexpectedNull("image", "image", reader)
                6 -> discountLabel = nullableStringAdapter.fromJson(reader)
                // A JSON null for isZhCardOffer is rejected, not read as false.
                7 -> isZhCardOffer = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isZhCardOffer", "isZhCardOffer", reader)
                8 -> categories = listOfPoiCategoryAdapter.fromJson(reader) ?: throw Util.unexpectedNull("categories", "categories", reader)
                9 -> subcategories = listOfPoiSubCategoryAdapter.fromJson(reader) ?: throw Util.unexpectedNull("subcategories", "subcategories", reader)
                10 -> textTeaser = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A missing required key throws missingProperty with the reader path. For example, a Poi
        // without subcategories fails even when categories is present.
        return Poi(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            title = title ?: throw Util.missingProperty("title", "title", reader),
            lat = lat,
            lon = lon,
            city = city,
            image = image ?: throw Util.missingProperty("image", "image", reader),
            discountLabel = discountLabel,
            isZhCardOffer = isZhCardOffer ?: throw Util.missingProperty("isZhCardOffer", "isZhCardOffer", reader),
            categories = categories ?: throw Util.missingProperty("categories", "categories", reader),
            subcategories = subcategories ?: throw Util.missingProperty("subcategories", "subcategories", reader),
            textTeaser = textTeaser,
        )
    }

    /**
     * Null input is rejected; wrap the adapter with nullSafe to write nullable values.
     */
    override fun toJson(writer: JsonWriter, poi: Poi?) {
        if (poi == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys are written in a fixed order. Nullable values go through the writer, so whether
        // they appear follows its serializeNulls setting.
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, poi.id)
        writer.name("title")
        stringAdapter.toJson(writer, poi.title)
        writer.name("lat")
        nullableDoubleAdapter.toJson(writer, poi.lat)
        writer.name("lon")
        nullableDoubleAdapter.toJson(writer, poi.lon)
        writer.name("city")
        nullableStringAdapter.toJson(writer, poi.city)
        writer.name("image")
        poiImageAdapter.toJson(writer, poi.image)
        writer.name("discountLabel")
        nullableStringAdapter.toJson(writer, poi.discountLabel)
        writer.name("isZhCardOffer")
        booleanAdapter.toJson(writer, poi.isZhCardOffer)
        writer.name("categories")
        listOfPoiCategoryAdapter.toJson(writer, poi.categories)
        writer.name("subcategories")
        listOfPoiSubCategoryAdapter.toJson(writer, poi.subcategories)
        writer.name("textTeaser")
        nullableStringAdapter.toJson(writer, poi.textTeaser)
        writer.endObject()
    }

    /**
     * 25 = 21 prefix characters, 3 for Poi and 1 closing parenthesis.
     */
    override fun toString(): String = buildString(25) {
        append("GeneratedJsonAdapter(").append("Poi").append(')')
    }
}
