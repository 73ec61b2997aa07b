/*
 * Reads and writes PoiSubCategory as a one-key JSON object {"type": ...}, passing the value to the
 * PoiSubCategoryType adapter taken from the supplied Moshi. Other keys are skipped, and a missing
 * or null "type" raises an error. toJson refuses a null PoiSubCategory rather than writing JSON
 * null.
 */
package com.elnorex.tourismus.backend.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import kotlin.collections.emptySet

/**
 * ```
 * // GENERATED CODE - DO NOT MODIFY BY HAND
 * ```
 */
class PoiSubCategoryJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<PoiSubCategory>() {
  public override fun toString(): String = buildString {
      append("GeneratedJsonAdapter(").append("PoiSubCategory").append(')')
  }

  private val options: JsonReader.Options = JsonReader.Options.of("type")

  private val poiSubCategoryTypeAdapter: JsonAdapter<PoiSubCategoryType> =
      moshi.adapter(PoiSubCategoryType::class.java, emptySet(), "type")

  public override fun fromJson(reader: JsonReader): PoiSubCategory {
    var type: PoiSubCategoryType? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns -1 for any name outside options, so extra fields in the payload are
      // consumed and ignored instead of failing the parse.
      when (reader.selectName(options)) {
        0 -> type = poiSubCategoryTypeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type",
            "type", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return PoiSubCategory(
        type = type ?: throw Util.missingProperty("type", "type", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: PoiSubCategory?) {
    if (value_ == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("type")
    poiSubCategoryTypeAdapter.toJson(writer, value_.type)
    writer.endObject()
  }
}
