/*
 * Converts PriceInfoRequest to and from a JSON object with Moshi. fromJson matches keys against
 * the options table, stores the decoded values in nullable locals, skips unknown keys, and after
 * the object closes throws for any of the three properties that never appeared. toJson writes the
 * three keys in the same order.
 */
package com.elnorex.tourismus.backend.dto.purchase

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class PriceInfoRequestJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PriceInfoRequest>() {
    /**
     * Positions 0 to 2 returned by selectName must match the branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("travelers", "ticketType",
            "validFrom")

    /**
     * MutableList::class.java is java.util.List, so this yields the List<Traveler> adapter.
     */
    private val listOfTravelerAdapter: JsonAdapter<List<Traveler>> =
            moshi.adapter(Types.newParameterizedType(MutableList::class.java,
            Traveler::class.java), emptySet(), "travelers")

    private val ticketTypeAdapter: JsonAdapter<TicketType> = moshi.adapter(TicketType::class.java,
            emptySet(), "ticketType")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
            emptySet(), "validFrom")

    override fun fromJson(reader: JsonReader): PriceInfoRequest {
        var travelers: List<Traveler>? = null
        var ticketType: TicketType? = null
        var validFrom: Long? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null fails immediately; only an absent key reaches the missing-property
                // check below.
                0 -> travelers = listOfTravelerAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("travelers", "travelers", reader)
                1 -> ticketType = ticketTypeAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("ticketType", "ticketType", reader)
                2 -> validFrom = longAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("validFrom", "validFrom", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Skipping both the name and the value keeps the reader aligned on the next
                    // key.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A duplicate key leaves its last value; an absent one throws here, naming the property
        // and the key.
        return PriceInfoRequest(
                travelers = travelers ?: throw Util.missingProperty("travelers", "travelers",
                        reader),
                ticketType = ticketType ?: throw Util.missingProperty("ticketType", "ticketType",
                        reader),
                validFrom = validFrom ?: throw Util.missingProperty("validFrom", "validFrom",
                        reader)
        )
    }

    /**
     * Throws on null rather than writing a JSON null; use nullSafe for that.
     */
    override fun toJson(writer: JsonWriter, value: PriceInfoRequest?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("travelers")
        listOfTravelerAdapter.toJson(writer, value.travelers)
        writer.name("ticketType")
        ticketTypeAdapter.toJson(writer, value.ticketType)
        writer.name("validFrom")
        longAdapter.toJson(writer, value.validFrom)
        writer.endObject()
    }

    /**
     * The capacity of 38 equals the length of "GeneratedJsonAdapter(PriceInfoRequest)": 21 + 16 +
     * 1.
     */
    override fun toString(): String = buildString(38) {
            append("GeneratedJsonAdapter(").append("PriceInfoRequest").append(')')
            }
}
