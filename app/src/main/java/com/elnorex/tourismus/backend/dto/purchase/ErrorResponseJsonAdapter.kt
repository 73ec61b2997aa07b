/*
 * Reads and writes ErrorResponse as a JSON object, using one Moshi adapter per value kind: String
 * for errorCode and message, Boolean for retryAllowed, Int for errorId. fromJson gathers the keys
 * in any order and skips unknown ones. It builds the result only after the closing brace, so
 * absent keys can be reported. toJson writes all four keys in a fixed order.
 */
package com.elnorex.tourismus.backend.dto.purchase

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * Moshi adapter reading and writing [ErrorResponse] as JSON.
 */
class ErrorResponseJsonAdapter(moshi: Moshi) : JsonAdapter<ErrorResponse>() {
  /**
   * The index of each name here is what selectName returns, matching the when branches 0 to 3.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("errorCode", "retryAllowed",
      "message", "errorId")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "errorCode")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
      emptySet(), "retryAllowed")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "errorId")

  override fun fromJson(reader: JsonReader): ErrorResponse {
    reader.beginObject()
    var errorCode: String? = null
    // Nullable locals let null mean "not yet seen", distinct from false or 0.
    var retryAllowed: Boolean? = null
    var message: String? = null
    var errorId: Int? = null

    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          errorCode = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("errorCode",
              "errorCode", reader)
        }
        1 -> {
          retryAllowed = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("retryAllowed",
              "retryAllowed", reader)
        }
        2 -> {
          message = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("message",
              "message", reader)
        }
        3 -> {
          // An explicit JSON null throws unexpectedNull here, while an absent key is reported by
          // missingProperty below.
          errorId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("errorId", "errorId",
              reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // If several keys are absent, only the first in this argument order is reported, because its
    // throw ends construction. For example, with retryAllowed and errorId both missing, only
    // retryAllowed is named.
    return ErrorResponse(
        errorCode = errorCode ?: throw Util.missingProperty("errorCode", "errorCode", reader),
        retryAllowed = retryAllowed ?: throw Util.missingProperty("retryAllowed", "retryAllowed",
            reader),
        message = message ?: throw Util.missingProperty("message", "message", reader),
        errorId = errorId ?: throw Util.missingProperty("errorId", "errorId", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: ErrorResponse?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("errorCode")
    stringAdapter.toJson(writer, value.errorCode)
    writer.name("retryAllowed")
    booleanAdapter.toJson(writer, value.retryAllowed)
    writer.name("message")
    stringAdapter.toJson(writer, value.message)
    writer.name("errorId")
    intAdapter.toJson(writer, value.errorId)
    writer.endObject()
  }

  /**
   * The capacity 35 is the length of "GeneratedJsonAdapter(ErrorResponse)": 21 + 13 + 1.
   */
  override fun toString(): String = buildString(35) {
    append("GeneratedJsonAdapter(").append("ErrorResponse").append(')')
  }
}
