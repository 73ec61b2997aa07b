/*
 * Converts PoiAddress to and from a JSON object with Moshi, reading and writing all seven fields
 * through one shared nullable-string adapter. fromJson collects each matched key into a local,
 * skips unknown keys and builds the object after the JSON object closes. toJson writes every field
 * in a fixed order and passes nulls on to the writer.
 */
package com.elnorex.tourismus.backend.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

internal class PoiAddressJsonAdapter(
  moshi: Moshi
) : JsonAdapter<PoiAddress>() {
  /**
   * The order of these names fixes the indexes selectName returns in fromJson, from street at 0 to
   * url at 6, so reordering them means changing the when branches too.
   */
  private val options: JsonReader.Options =
      JsonReader.Options.of("street", "postalCode", "city", "country", "phone", "email", "url")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "street")

  override fun fromJson(reader: JsonReader): PoiAddress {
    var street: String? = null
    var postalCode: String? = null
    var city: String? = null
    var country: String? = null
    var phone: String? = null
    var email: String? = null
    var url: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // A key absent from the JSON leaves its local null, so a missing field and an explicit null
      // field produce the same PoiAddress.
      when (reader.selectName(options)) {
        0 -> street = nullableStringAdapter.fromJson(reader)
        1 -> postalCode = nullableStringAdapter.fromJson(reader)
        2 -> city = nullableStringAdapter.fromJson(reader)
        3 -> country = nullableStringAdapter.fromJson(reader)
        4 -> phone = nullableStringAdapter.fromJson(reader)
        5 -> email = nullableStringAdapter.fromJson(reader)
        6 -> url = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Both the name and its value must be consumed so that the next hasNext call sees the
          // following key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return PoiAddress(
        street = street,
        postalCode = postalCode,
        city = city,
        country = country,
        phone = phone,
        email = email,
        url = url
    )
  }

  override fun toJson(writer: JsonWriter, value: PoiAddress?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("street")
    nullableStringAdapter.toJson(writer, value.street)
    writer.name("postalCode")
    nullableStringAdapter.toJson(writer, value.postalCode)
    writer.name("city")
    nullableStringAdapter.toJson(writer, value.city)
    writer.name("country")
    nullableStringAdapter.toJson(writer, value.country)
    writer.name("phone")
    nullableStringAdapter.toJson(writer, value.phone)
    writer.name("email")
    nullableStringAdapter.toJson(writer, value.email)
    writer.name("url")
    nullableStringAdapter.toJson(writer, value.url)
    writer.endObject()
  }

  override fun toString(): String = buildString(32) {
    append("GeneratedJsonAdapter(").append("PoiAddress").append(')')
  }
}
