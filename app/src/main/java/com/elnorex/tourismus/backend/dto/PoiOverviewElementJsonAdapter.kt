/*
 * Converts PoiOverviewElement to and from a JSON object with "category" and "pois" keys. Each
 * value goes to an adapter that is looked up once from the supplied Moshi when the adapter is
 * built. fromJson scans the object in one pass and keeps values in nullable locals. It builds the
 * element only after endObject, so both keys are required and neither may be JSON null. toJson
 * writes the same two keys in a fixed order.
 */
package com.elnorex.tourismus.backend.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import kotlin.collections.emptySet

/**
 * ```
 * // GENERATED CODE - DO NOT MODIFY BY HAND
 * ```
 */
class PoiOverviewElementJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<PoiOverviewElement>() {
  public override fun toString(): String = buildString {
      append("GeneratedJsonAdapter(").append("PoiOverviewElement").append(')')
  }

  /**
   * A name's position in this list is the index selectName returns: "category" is 0 and "pois" is
   * 1, matching the when branches in fromJson. Reordering the list swaps which adapter reads which
   * value.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("category", "pois")

  private val poiCategoryAdapter: JsonAdapter<PoiCategory> =
      moshi.adapter(PoiCategory::class.java, emptySet(), "category")

  private val listOfPoiAdapter: JsonAdapter<List<Poi>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Poi::class.java), emptySet(),
      "pois")

  public override fun fromJson(reader: JsonReader): PoiOverviewElement {
    var category: PoiCategory? = null
    var pois: List<Poi>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> category = poiCategoryAdapter.fromJson(reader) ?: throw Util.unexpectedNull("category",
            "category", reader)
        1 -> pois = listOfPoiAdapter.fromJson(reader) ?: throw Util.unexpectedNull("pois", "pois",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A key missing from the input leaves its local null here, which raises a missing-property
    // error instead of falling back to a default.
    return PoiOverviewElement(
        category = category ?: throw Util.missingProperty("category", "category", reader),
        pois = pois ?: throw Util.missingProperty("pois", "pois", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: PoiOverviewElement?) {
    if (value_ == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("category")
    poiCategoryAdapter.toJson(writer, value_.category)
    writer.name("pois")
    listOfPoiAdapter.toJson(writer, value_.pois)
    writer.endObject()
  }
}
