/*
 * Converts Ticket to and from JSON by hand with Moshi's streaming reader and writer. fromJson
 * matches each key against the options table and stores its value in a nullable local, skipping
 * unknown keys. It builds a Ticket only once all fifteen fields have been seen. toJson writes the
 * same fifteen names in the same order. The three delegate adapters come from the Moshi instance
 * passed in, so String, Int or Long adapters registered there apply here too.
 */
package com.elnorex.tourismus.backend.dto.purchase

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class TicketJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Ticket>(){
    /**
     * A name's position in this list is the index selectName returns, so the when branches in
     * fromJson depend on this order; reordering or inserting a name without renumbering them sends
     * values to the wrong field.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("ticketId",
            "ticketBase64",
            "lastName",
            "firstName",
            "birthday",
            "price",
            "validity",
            "validFrom",
            "validTo",
            "productName",
            "klasse",
            "customerSegment",
            "conditions",
            "dateIssued",
            "referenceNumber")

    /**
     * One String adapter is shared by all eleven string fields.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "ticketId")

    /**
     * Used only for price.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "price")

    /**
     * Shared by validFrom, validTo and dateIssued.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
            "validFrom")

    public override fun fromJson(reader: JsonReader): Ticket {
        // Every Ticket property is non-null, so these locals start as null to tell a key that
        // never appeared apart from one that did.
        var ticketId: String? = null
        var ticketBase64: String? = null
        var lastName: String? = null
        var firstName: String? = null
        var birthday: String? = null
        var price: Int? = null
        var validity: String? = null
        var validFrom: Long? = null
        var validTo: Long? = null
        var productName: String? = null
        var klasse: String? = null
        var customerSegment: String? = null
        var conditions: String? = null
        var dateIssued: Long? = null
        var referenceNumber: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the option index of the current name, or -1 when the name is not
            // in the table.
            when (reader.selectName(options)) {
                // An explicit JSON null throws at once through unexpectedNull instead of being
                // stored. If a key repeats, the later value overwrites the earlier one.
                0 -> ticketId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ticketId", "ticketId", reader)
                1 -> ticketBase64 = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ticketBase64", "ticketBase64", reader)
                2 -> lastName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("lastName", "lastName", reader)
                3 -> firstName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("firstName", "firstName", reader)
                4 -> birthday = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("birthday", "birthday", reader)
                5 -> price = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("price",
                        "price", reader)
                6 -> validity = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("validity", "validity", reader)
                7 -> validFrom = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("validFrom", "validFrom", reader)
                8 -> validTo = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("validTo",
                        "validTo", reader)
                9 -> productName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("productName", "productName", reader)
                10 -> klasse = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("klasse",
                        "klasse", reader)
                11 -> customerSegment = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("customerSegment", "customerSegment", reader)
                12 -> conditions = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("conditions", "conditions", reader)
                13 -> dateIssued = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("dateIssued",
                        "dateIssued", reader)
                14 -> referenceNumber = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "referenceNumber", "referenceNumber", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipName consumes the key and skipValue the whole value, including any
                    // nested object or array, so the next loop pass starts on the next key.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A local that is still null here means the key never appeared, so missingProperty throws.
        // Arguments are evaluated in order, so the error names the first missing field in
        // constructor order.
        return Ticket(
                ticketId = ticketId ?: throw Util.missingProperty("ticketId", "ticketId", reader),
                ticketBase64 = ticketBase64 ?: throw Util.missingProperty("ticketBase64",
                        "ticketBase64", reader),
                lastName = lastName ?: throw Util.missingProperty("lastName", "lastName", reader),
                firstName = firstName ?: throw Util.missingProperty("firstName", "firstName", reader),
                birthday = birthday ?: throw Util.missingProperty("birthday", "birthday", reader),
                price = price ?: throw Util.missingProperty("price", "price", reader),
                validity = validity ?: throw Util.missingProperty("validity", "validity", reader),
                validFrom = validFrom ?: throw Util.missingProperty("validFrom", "validFrom", reader),
                validTo = validTo ?: throw Util.missingProperty("validTo", "validTo", reader),
                productName = productName ?: throw Util.missingProperty("productName", "productName", reader),
                klasse = klasse ?: throw Util.missingProperty("klasse", "klasse", reader),
                customerSegment = customerSegment ?: throw Util.missingProperty("customerSegment",
                        "customerSegment", reader),
                conditions = conditions ?: throw Util.missingProperty("conditions", "conditions",
                        reader),
                dateIssued = dateIssued ?: throw Util.missingProperty("dateIssued", "dateIssued",
                        reader),
                referenceNumber = referenceNumber ?: throw Util.missingProperty("referenceNumber",
                        "referenceNumber", reader)
        )
    }

    /**
     * Null is rejected rather than written as JSON null, so a nullable Ticket must go through the
     * nullSafe() wrapper instead.
     */
    public override fun toJson(writer: JsonWriter, value: Ticket?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every field is written in option-table order, so reading this output back through
        // fromJson yields an equal Ticket.
        writer.beginObject()
        writer.name("ticketId")
        stringAdapter.toJson(writer, value.ticketId)
        writer.name("ticketBase64")
        stringAdapter.toJson(writer, value.ticketBase64)
        writer.name("lastName")
        stringAdapter.toJson(writer, value.lastName)
        writer.name("firstName")
        stringAdapter.toJson(writer, value.firstName)
        writer.name("birthday")
        stringAdapter.toJson(writer, value.birthday)
        writer.name("price")
        intAdapter.toJson(writer, value.price)
        writer.name("validity")
        stringAdapter.toJson(writer, value.validity)
        writer.name("validFrom")
        longAdapter.toJson(writer, value.validFrom)
        writer.name("validTo")
        longAdapter.toJson(writer, value.validTo)
        writer.name("productName")
        stringAdapter.toJson(writer, value.productName)
        writer.name("klasse")
        stringAdapter.toJson(writer, value.klasse)
        writer.name("customerSegment")
        stringAdapter.toJson(writer, value.customerSegment)
        writer.name("conditions")
        stringAdapter.toJson(writer, value.conditions)
        writer.name("dateIssued")
        longAdapter.toJson(writer, value.dateIssued)
        writer.name("referenceNumber")
        stringAdapter.toJson(writer, value.referenceNumber)
        writer.endObject()
    }

    /**
     * The capacity of 28 equals the length of the built text, "GeneratedJsonAdapter(Ticket)".
     */
    public override fun toString(): String = buildString(28) {
        append("GeneratedJsonAdapter(").append("Ticket").append(')')
    }
}
