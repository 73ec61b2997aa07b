/*
 * Maps PoiOverview to a JSON object whose keys are "all" and "stadtZh"; the second is stored in
 * the Kotlin property zurichCityPoiList. Each list is read through a parameterized List adapter
 * built from the supplied Moshi, which applies the element adapters in turn. fromJson requires
 * both keys, with non-null values, before it constructs the object. toJson writes them back under
 * the same JSON names, so its output uses the keys that fromJson expects.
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
class PoiOverviewJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<PoiOverview>() {
  public override fun toString(): String = buildString {
      append("GeneratedJsonAdapter(").append("PoiOverview").append(')')
  }

  private val options: JsonReader.Options = JsonReader.Options.of("all", "stadtZh")

  private val listOfPoiOverviewElementAdapter: JsonAdapter<List<PoiOverviewElement>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, PoiOverviewElement::class.java),
      emptySet(), "all")

  /**
   * The trailing "zurichCityPoiList" only names the field in the error Moshi raises if it finds no
   * adapter for this type. The JSON key itself comes from options.
   */
  private val listOfCityZurichPoiOverviewElementAdapter: JsonAdapter<List<CityZurichPoiOverviewElement>>
      = moshi.adapter(Types.newParameterizedType(List::class.java,
      CityZurichPoiOverviewElement::class.java), emptySet(), "zurichCityPoiList")

  public override fun fromJson(reader: JsonReader): PoiOverview {
    var all: List<PoiOverviewElement>? = null
    var zurichCityPoiList: List<CityZurichPoiOverviewElement>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> all = listOfPoiOverviewElementAdapter.fromJson(reader) ?: throw Util.unexpectedNull("all",
            "all", reader)
        // Errors here name both the Kotlin property and the JSON key "stadtZh", so a failure
        // points straight at the payload field.
        1 -> zurichCityPoiList =
            listOfCityZurichPoiOverviewElementAdapter.fromJson(reader) ?: throw Util.unexpectedNull("zurichCityPoiList",
            "stadtZh", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return PoiOverview(
        all = all ?: throw Util.missingProperty("all", "all", reader),
        zurichCityPoiList = zurichCityPoiList ?: throw Util.missingProperty("zurichCityPoiList",
            "stadtZh", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: PoiOverview?) {
    if (value_ == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("all")
    listOfPoiOverviewElementAdapter.toJson(writer, value_.all)
    writer.name("stadtZh")
    listOfCityZurichPoiOverviewElementAdapter.toJson(writer, value_.zurichCityPoiList)
    writer.endObject()
  }
}
