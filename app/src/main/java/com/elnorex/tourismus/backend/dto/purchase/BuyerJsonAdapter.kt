/*
 * Converts Buyer to and from a JSON object by handing each field to an adapter taken from the
 * Moshi instance. fromJson accepts keys in any order and collects them into nullable locals. It
 * builds the Buyer only after the object closes, so an absent required field can be detected.
 * toJson writes all four keys in a fixed order.
 */
package com.elnorex.tourismus.backend.dto.purchase

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * Moshi adapter reading and writing [Buyer] as JSON.
 */
class BuyerJsonAdapter(moshi: Moshi) : JsonAdapter<Buyer>() {
  /**
   * Each name's position is the index selectName returns, so the when branches 0 to 3 depend on
   * this order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("firstName", "lastName",
      "email", "gender")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "firstName")

  private val nullableGenderAdapter: JsonAdapter<Gender?> = moshi.adapter(Gender::class.java,
      emptySet(), "gender")

  override fun fromJson(reader: JsonReader): Buyer {
    reader.beginObject()
    var firstName: String? = null
    var lastName: String? = null
    var email: String? = null
    var gender: Gender? = null

    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A key present with JSON null throws here, while a key that never appears is caught
          // after the loop. If a key repeats, the later value wins.
          firstName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("firstName",
              "firstName", reader)
        }
        1 -> {
          lastName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("lastName",
              "lastName", reader)
        }
        2 -> {
          email = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("email", "email",
              reader)
        }
        3 -> {
          // An explicit null and an absent key both leave gender null.
          gender = nullableGenderAdapter.fromJson(reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return Buyer(
        firstName = firstName ?: throw Util.missingProperty("firstName", "firstName", reader),
        lastName = lastName ?: throw Util.missingProperty("lastName", "lastName", reader),
        email = email ?: throw Util.missingProperty("email", "email", reader),
        gender = gender
    )
  }

  override fun toJson(writer: JsonWriter, value: Buyer?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("firstName")
    stringAdapter.toJson(writer, value.firstName)
    writer.name("lastName")
    stringAdapter.toJson(writer, value.lastName)
    writer.name("email")
    stringAdapter.toJson(writer, value.email)
    writer.name("gender")
    nullableGenderAdapter.toJson(writer, value.gender)
    writer.endObject()
  }

  /**
   * The capacity 27 is the exact length of "GeneratedJsonAdapter(Buyer)": 21 + 5 + 1.
   */
  override fun toString(): String = buildString(27) {
    append("GeneratedJsonAdapter(").append("Buyer").append(')')
  }
}
