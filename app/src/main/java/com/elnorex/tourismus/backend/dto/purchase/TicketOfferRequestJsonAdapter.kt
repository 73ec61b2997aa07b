/*
 * Converts TicketOfferRequest values to and from a JSON object, handing each of its four values to
 * an adapter taken from the given Moshi instance at construction. fromJson accepts keys in any
 * order and checks for absent ones only after the object is closed, while toJson writes all four
 * keys in a fixed order. Every field is required, so a JSON null and a missing key both throw.
 */
package com.elnorex.tourismus.backend.dto.purchase

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class TicketOfferRequestJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<TicketOfferRequest>() {
  /**
   * selectName returns the position of the matched name in this list, so this order must match
   * branches 0 to 3 in fromJson. Reordering one without the other would store values in the wrong
   * fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("travelers", "buyer",
      "ticketType", "validFrom")

  private val listOfTravelerAdapter: JsonAdapter<List<Traveler>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Traveler::class.java), emptySet(),
      "travelers")

  private val buyerAdapter: JsonAdapter<Buyer> = moshi.adapter(Buyer::class.java, emptySet(),
      "buyer")

  private val ticketTypeAdapter: JsonAdapter<TicketType> =
      moshi.adapter(TicketType::class.java, emptySet(), "ticketType")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java,
      emptySet(), "validFrom")

  override fun fromJson(reader: JsonReader): TicketOfferRequest {
    // Each local starts as null so that a null after the loop means the key was absent. For
    // example, {"travelers":null} throws unexpectedNull inside the loop, while {} throws
    // missingProperty at construction. A repeated key keeps its last value.
    var travelers: List<Traveler>? = null
    var buyer: Buyer? = null
    var ticketType: TicketType? = null
    var validFrom: Long? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          travelers = listOfTravelerAdapter.fromJson(reader) ?: throw Util.unexpectedNull("travelers",
              "travelers", reader)
        }
        1 -> {
          buyer = buyerAdapter.fromJson(reader) ?: throw Util.unexpectedNull("buyer", "buyer",
              reader)
        }
        2 -> {
          ticketType = ticketTypeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ticketType",
              "ticketType", reader)
        }
        3 -> {
          validFrom = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("validFrom",
              "validFrom", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return TicketOfferRequest(
        travelers = travelers ?: throw Util.missingProperty("travelers", "travelers", reader),
        buyer = buyer ?: throw Util.missingProperty("buyer", "buyer", reader),
        ticketType = ticketType ?: throw Util.missingProperty("ticketType", "ticketType", reader),
        validFrom = validFrom ?: throw Util.missingProperty("validFrom", "validFrom", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: TicketOfferRequest?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("travelers")
    listOfTravelerAdapter.toJson(writer, value.travelers)
    writer.name("buyer")
    buyerAdapter.toJson(writer, value.buyer)
    writer.name("ticketType")
    ticketTypeAdapter.toJson(writer, value.ticketType)
    writer.name("validFrom")
    longAdapter.toJson(writer, value.validFrom)
    writer.endObject()
  }

  /**
   * The capacity 40 is the exact length of the result: 21 characters for the prefix, 18 for the
   * class name and 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(40) {
    append("GeneratedJsonAdapter(").append("TicketOfferRequest").append(')')
  }
}
