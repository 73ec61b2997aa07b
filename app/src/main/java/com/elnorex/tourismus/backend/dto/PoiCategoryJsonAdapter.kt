/*
 * Converts PoiCategory to and from a JSON object with Moshi, handing the type field to an adapter
 * for PoiCategoryType and the array to a List<PoiSubCategory> adapter. Unlike PoiAddress, both
 * fields are required: fromJson throws on an explicit null and on a missing key. Unknown keys are
 * skipped.
 */
package com.elnorex.tourismus.backend.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

internal class PoiCategoryJsonAdapter(
  moshi: Moshi
) : JsonAdapter<PoiCategory>() {
  private val options: JsonReader.Options = JsonReader.Options.of("type", "subcategories")

  private val poiCategoryTypeAdapter: JsonAdapter<PoiCategoryType> =
      moshi.adapter(PoiCategoryType::class.java, emptySet(), "type")

  /**
   * Types.newParameterizedType keeps the element type, so the list adapter decodes each entry as
   * PoiSubCategory rather than as an untyped map.
   */
  private val listOfPoiSubCategoryAdapter: JsonAdapter<List<PoiSubCategory>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, PoiSubCategory::class.java),
      emptySet(), "subcategories")

  override fun fromJson(reader: JsonReader): PoiCategory {
    var type: PoiCategoryType? = null
    var subcategories: List<PoiSubCategory>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit JSON null throws at once through Util.unexpectedNull, which names the
          // property and the reader's path.
          type = poiCategoryTypeAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("type", "type", reader)
        }
        1 -> {
          subcategories = listOfPoiSubCategoryAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("subcategories", "subcategories", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A local that is still null here means the key never appeared, and Util.missingProperty
    // reports that as an exception.
    return PoiCategory(
        type = type ?: throw Util.missingProperty("type", "type", reader),
        subcategories = subcategories ?: throw Util.missingProperty("subcategories",
            "subcategories", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: PoiCategory?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("type")
    poiCategoryTypeAdapter.toJson(writer, value.type)
    writer.name("subcategories")
    listOfPoiSubCategoryAdapter.toJson(writer, value.subcategories)
    writer.endObject()
  }

  override fun toString(): String = buildString(33) {
    append("GeneratedJsonAdapter(").append("PoiCategory").append(')')
  }
}
