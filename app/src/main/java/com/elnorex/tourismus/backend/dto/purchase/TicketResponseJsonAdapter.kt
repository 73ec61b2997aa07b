/*
 * Converts TicketResponse to and from a JSON object whose only known key, tickets, holds an array
 * decoded by a Moshi list adapter. Other keys are skipped, and a null or missing tickets value
 * throws.
 */
package com.elnorex.tourismus.backend.dto.purchase

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class TicketResponseJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<TicketResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("tickets")

  /**
   * Types.newParameterizedType builds the List<Ticket> type, so Moshi supplies an adapter that
   * decodes each array element as a Ticket.
   */
  private val listOfTicketAdapter: JsonAdapter<List<Ticket>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Ticket::class.java), emptySet(),
      "tickets")

  override fun fromJson(reader: JsonReader): TicketResponse {
    var tickets: List<Ticket>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          tickets = listOfTicketAdapter.fromJson(reader) ?: throw Util.unexpectedNull("tickets",
              "tickets", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return TicketResponse(
        tickets = tickets ?: throw Util.missingProperty("tickets", "tickets", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: TicketResponse?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("tickets")
    listOfTicketAdapter.toJson(writer, value.tickets)
    writer.endObject()
  }

  /**
   * The capacity 36 is the length of the result: 21 for the prefix, 14 for the class name and 1
   * for the closing parenthesis.
   */
  override fun toString(): String = buildString(36) {
    append("GeneratedJsonAdapter(").append("TicketResponse").append(')')
  }
}
