/*
 * Reads and writes DeepLinkTokenRequest as a JSON object with one required token key. Other keys
 * are skipped on read, and the request is built only after the whole object has been consumed.
 */
package com.elnorex.tourismus.backend.dto.purchase

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * Moshi adapter reading and writing [DeepLinkTokenRequest] as JSON.
 */
class DeepLinkTokenRequestJsonAdapter(moshi: Moshi) : JsonAdapter<DeepLinkTokenRequest>() {
  private val options: JsonReader.Options = JsonReader.Options.of("token")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "token")

  override fun fromJson(reader: JsonReader): DeepLinkTokenRequest {
    reader.beginObject()
    var token: String? = null

    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit null token throws here, and an absent token throws after the loop. If
          // token repeats, the last value is kept.
          token = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("token",
              "token", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipValue consumes the whole value, including nested objects or arrays, so the loop
          // resumes at the next key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return DeepLinkTokenRequest(
        token = token ?: throw Util.missingProperty("token", "token", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: DeepLinkTokenRequest?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("token")
    stringAdapter.toJson(writer, value.token)
    writer.endObject()
  }

  /**
   * The capacity 42 equals the length of "GeneratedJsonAdapter(DeepLinkTokenRequest)": 21 + 20 +
   * 1.
   */
  override fun toString(): String = buildString(42) {
    append("GeneratedJsonAdapter(").append("DeepLinkTokenRequest").append(')')
  }
}
