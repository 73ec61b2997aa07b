/*
 * Converts CityZurichPoiOverviewElement to and from a JSON object holding category and pois,
 * handing each field to an adapter obtained from the Moshi instance. Both fields are required on
 * read and unknown names are skipped. Both are written back in a fixed order.
 */
package com.elnorex.tourismus.backend.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.util.Objects

class CityZurichPoiOverviewElementJsonAdapter(moshi: Moshi) : JsonAdapter<CityZurichPoiOverviewElement>() {
  private val options: JsonReader.Options = JsonReader.Options.of("category", "pois")

  private val poiCategoryAdapter: JsonAdapter<PoiCategory> = moshi.adapter(PoiCategory::class.java, emptySet(), "category")

  /**
   * Built from a parameterized List type so that Moshi uses the CityZurichPoi element adapter
   * instead of an untyped list.
   */
  private val listOfCityZurichPoiAdapter: JsonAdapter<List<CityZurichPoi>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, CityZurichPoi::class.java), emptySet(), "pois")

  override fun fromJson(reader: JsonReader): CityZurichPoiOverviewElement {
    var category: PoiCategory? = null
    var pois: List<CityZurichPoi>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null for either field throws here, while a field that is absent throws later, in
        // the constructor call.
        0 -> category = poiCategoryAdapter.fromJson(reader) ?: throw Util.unexpectedNull("category", "category", reader)
        1 -> pois = listOfCityZurichPoiAdapter.fromJson(reader) ?: throw Util.unexpectedNull("pois", "pois", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Missing properties are reported only after endObject, so the whole object is read before the
    // failure.
    return CityZurichPoiOverviewElement(
        category = category ?: throw Util.missingProperty("category", "category", reader),
        pois = pois ?: throw Util.missingProperty("pois", "pois", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: CityZurichPoiOverviewElement?) {
    // A null value throws at once; wrap the adapter with nullSafe to allow nulls.
    val value = Objects.requireNonNull<CityZurichPoiOverviewElement>(value_, "value was null! Wrap in .nullSafe() to write nullable values.")
    writer.beginObject()
    writer.name("category")
    poiCategoryAdapter.toJson(writer, value.category)
    writer.name("pois")
    listOfCityZurichPoiAdapter.toJson(writer, value.pois)
    writer.endObject()
  }

  override fun toString(): String = buildString(50) {
      append("GeneratedJsonAdapter(").append("CityZurichPoiOverviewElement").append(')')
  }
}
