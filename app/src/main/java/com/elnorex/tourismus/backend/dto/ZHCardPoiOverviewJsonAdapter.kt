/*
 * Converts ZHCardPoiOverview to and from a JSON object with the single key "zhCardOffers". Its
 * list is handled by an adapter for List<PoiOverviewElement>, the same type that PoiOverview reads
 * under "all". fromJson requires the key to be present and non-null and skips any other names.
 * toJson writes only that key and rejects a null root value.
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
class ZHCardPoiOverviewJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<ZHCardPoiOverview>() {
  public override fun toString(): String = buildString {
      append("GeneratedJsonAdapter(").append("ZHCardPoiOverview").append(')')
  }

  /**
   * Index 0 is the only match; every other name yields -1 and is skipped.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("zhCardOffers")

  private val listOfPoiOverviewElementAdapter: JsonAdapter<List<PoiOverviewElement>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, PoiOverviewElement::class.java),
      emptySet(), "zhCardOffers")

  public override fun fromJson(reader: JsonReader): ZHCardPoiOverview {
    var zhCardOffers: List<PoiOverviewElement>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> zhCardOffers =
            listOfPoiOverviewElementAdapter.fromJson(reader) ?: throw Util.unexpectedNull("zhCardOffers",
            "zhCardOffers", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // ZHCardPoiOverview is a plain class, not a data class, so two decoded results compare by
    // identity rather than by content.
    return ZHCardPoiOverview(
        zhCardOffers = zhCardOffers ?: throw Util.missingProperty("zhCardOffers", "zhCardOffers",
        reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: ZHCardPoiOverview?) {
    if (value_ == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("zhCardOffers")
    listOfPoiOverviewElementAdapter.toJson(writer, value_.zhCardOffers)
    writer.endObject()
  }
}
