/*
 * Reads and writes CityZurichPoi as a JSON object with lat, lon and id fields through Moshi. On
 * reading, lat and lon are required, id is optional and unknown names are skipped. On writing, all
 * three fields are always emitted.
 */
package com.elnorex.tourismus.backend.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.util.Objects

class CityZurichPoiJsonAdapter(moshi: Moshi) : JsonAdapter<CityZurichPoi>() {
  /**
   * The index order here decides the when branches in fromJson: 0 is lat, 1 is lon and 2 is id.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("lat", "lon", "id")

  private val doubleAdapter: JsonAdapter<Double> = moshi.adapter<Double>(Double::class.java, emptySet(), "lat")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.java, emptySet(), "id")

  override fun fromJson(reader: JsonReader): CityZurichPoi {
    var lat: Double? = null
    var lon: Double? = null
    var id: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null for any known field throws instead of being treated as absent.
        0 -> lat = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("lat", "lat", reader)
        1 -> lon = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("lon", "lon", reader)
        2 -> id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return CityZurichPoi(
        lat = lat ?: throw Util.missingProperty("lat", "lat", reader),
        lon = lon ?: throw Util.missingProperty("lon", "lon", reader)
    ).also{
      // id is not a constructor parameter, so it is set afterwards. A missing id leaves the
      // default of 0.
      it.id = id ?: it.id
    }
  }

  override fun toJson(writer: JsonWriter, value_: CityZurichPoi?) {
    // Null values are rejected here; callers that need null support must wrap the adapter with
    // nullSafe.
    val value = Objects.requireNonNull<CityZurichPoi>(value_, "value was null! Wrap in .nullSafe() to write nullable values.")
    writer.beginObject()
    writer.name("lat")
    doubleAdapter.toJson(writer, value.lat)
    writer.name("lon")
    doubleAdapter.toJson(writer, value.lon)
    writer.name("id")
    intAdapter.toJson(writer, value.id)
    writer.endObject()
  }

  override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("CityZurichPoi").append(')')
  }
}
