/*
 * Converts TicketOrderResponse values to and from JSON through Moshi string adapters. fromJson
 * reads keys in any order and skips unknown ones. It requires clientSecret, paymentApiKey and
 * orderId to be present and non-null, while blob may be null or missing. toJson writes all four
 * keys in a fixed order.
 */
package com.elnorex.tourismus.backend.dto.purchase

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class TicketOrderResponseJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<TicketOrderResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("clientSecret", "paymentApiKey",
      "orderId", "blob")

  /**
   * One adapter serves all three required string fields, and the name passed here is only that of
   * the first.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "clientSecret")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "blob")

  override fun fromJson(reader: JsonReader): TicketOrderResponse {
    var clientSecret: String? = null
    var paymentApiKey: String? = null
    var orderId: String? = null
    var blob: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          clientSecret = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("clientSecret",
              "clientSecret", reader)
        }
        1 -> {
          paymentApiKey = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("paymentApiKey",
              "paymentApiKey", reader)
        }
        2 -> {
          orderId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("orderId", "orderId",
              reader)
        }
        3 -> {
          // There is no null check here, so a JSON null and an absent blob key both leave blob
          // null.
          blob = nullableStringAdapter.fromJson(reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return TicketOrderResponse(
        clientSecret = clientSecret ?: throw Util.missingProperty("clientSecret", "clientSecret",
            reader),
        paymentApiKey = paymentApiKey ?: throw Util.missingProperty("paymentApiKey", "paymentApiKey",
            reader),
        orderId = orderId ?: throw Util.missingProperty("orderId", "orderId", reader),
        blob = blob
    )
  }

  /**
   * The blob name is written on every call, and a null blob is passed to the nullable adapter
   * rather than left out here.
   */
  override fun toJson(writer: JsonWriter, value: TicketOrderResponse?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("clientSecret")
    stringAdapter.toJson(writer, value.clientSecret)
    writer.name("paymentApiKey")
    stringAdapter.toJson(writer, value.paymentApiKey)
    writer.name("orderId")
    stringAdapter.toJson(writer, value.orderId)
    writer.name("blob")
    nullableStringAdapter.toJson(writer, value.blob)
    writer.endObject()
  }

  /**
   * The capacity 41 is the length of the result: 21 for the prefix, 19 for the class name and 1
   * for the closing parenthesis.
   */
  override fun toString(): String = buildString(41) {
    append("GeneratedJsonAdapter(").append("TicketOrderResponse").append(')')
  }
}
