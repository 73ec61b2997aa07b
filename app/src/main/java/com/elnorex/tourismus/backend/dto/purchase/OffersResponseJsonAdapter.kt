/*
 * Converts OffersResponse to and from a JSON object with Moshi. fromJson matches each key against
 * the options table, decodes the value with a delegate adapter built once in the constructor, and
 * keeps it in a nullable local. After the object closes, any required property that never appeared
 * raises a missing-property error. toJson writes all twelve keys in the same order as the options
 * list. Unknown keys are skipped when reading.
 */
package com.elnorex.tourismus.backend.dto.purchase

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class OffersResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<OffersResponse>() {
    /**
     * selectName returns a key's position in this list, so the order must match the numbered
     * branches in fromJson; for example "buyer" is 3 and "blob" is 11.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("totalPrice", "prices", "email",
            "buyer", "validFrom", "ticketType", "termsUrl", "termsName", "termsUrl2", "termsName2",
            "message", "blob")

    /**
     * The last argument only names the property in Moshi's error reports; the adapter is built
     * once and reused for every read and write.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
            emptySet(), "totalPriceRappen")

    /**
     * On the JVM MutableList::class.java is java.util.List, so this requests an adapter for
     * List<TravelerOffer>.
     */
    private val listOfTravelerOfferAdapter: JsonAdapter<List<TravelerOffer>> =
            moshi.adapter(Types.newParameterizedType(MutableList::class.java,
            TravelerOffer::class.java), emptySet(), "prices")

    /**
     * One instance serves email and all four terms fields; the name "email" only labels it in
     * error reports.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "email")

    private val buyerAdapter: JsonAdapter<Buyer> = moshi.adapter(Buyer::class.java, emptySet(),
            "buyer")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
            emptySet(), "validFrom")

    private val ticketTypeAdapter: JsonAdapter<TicketType> = moshi.adapter(TicketType::class.java,
            emptySet(), "ticketType")

    /**
     * Built from the same String type, but its result is taken without a null check, so message
     * and blob accept a JSON null.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "message")

    override fun fromJson(reader: JsonReader): OffersResponse {
        // Null here means the key has not been seen yet; the check after the loop depends on that.
        var totalPriceRappen: Int? = null
        var prices: List<TravelerOffer>? = null
        var email: String? = null
        var buyer: Buyer? = null
        var validFrom: Long? = null
        var ticketType: TicketType? = null
        var termsUrl: String? = null
        var termsName: String? = null
        var termsUrl2: String? = null
        var termsName2: String? = null
        var message: String? = null
        var blob: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // If a key occurs twice, the later value overwrites the earlier one, since each branch
            // simply assigns.
            when (reader.selectName(options)) {
                // A JSON null on a required key fails at once, and the error names both the Kotlin
                // property and the JSON key, here totalPriceRappen and totalPrice.
                0 -> totalPriceRappen = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("totalPriceRappen", "totalPrice", reader)
                1 -> prices = listOfTravelerOfferAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("prices", "prices", reader)
                2 -> email = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("email", "email", reader)
                3 -> buyer = buyerAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("buyer", "buyer", reader)
                4 -> validFrom = longAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("validFrom", "validFrom", reader)
                5 -> ticketType = ticketTypeAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("ticketType", "ticketType", reader)
                6 -> termsUrl = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("termsUrl", "termsUrl", reader)
                7 -> termsName = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("termsName", "termsName", reader)
                8 -> termsUrl2 = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("termsUrl2", "termsUrl2", reader)
                9 -> termsName2 = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("termsName2", "termsName2", reader)
                // Both a missing key and an explicit null leave message as null, and the
                // constructor accepts either.
                10 -> message = nullableStringAdapter.fromJson(reader)
                11 -> blob = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Both the name and its value must be consumed so that the reader stays
                    // positioned on the next key.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Required fields are checked only after endObject, so a missing key is reported once the
        // whole object has been read.
        return OffersResponse(
                totalPriceRappen = totalPriceRappen ?: throw Util.missingProperty(
            "totalPriceRappen", "totalPrice", reader),
                prices = prices ?: throw Util.missingProperty("prices", "prices", reader),
                email = email ?: throw Util.missingProperty("email", "email", reader),
                buyer = buyer ?: throw Util.missingProperty("buyer", "buyer", reader),
                validFrom = validFrom ?: throw Util.missingProperty("validFrom", "validFrom",
                        reader),
                ticketType = ticketType ?: throw Util.missingProperty("ticketType", "ticketType",
                        reader),
                termsUrl = termsUrl ?: throw Util.missingProperty("termsUrl", "termsUrl", reader),
                termsName = termsName ?: throw Util.missingProperty("termsName", "termsName",
                        reader),
                termsUrl2 = termsUrl2 ?: throw Util.missingProperty("termsUrl2", "termsUrl2",
                        reader),
                termsName2 = termsName2 ?: throw Util.missingProperty("termsName2", "termsName2",
                        reader),
                message = message,
                blob = blob)
    }

    /**
     * This adapter rejects a null value itself; callers that need null must use the nullSafe
     * wrapper.
     */
    override fun toJson(writer: JsonWriter, value: OffersResponse?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // The JSON key is "totalPrice", not the Kotlin property name, matching the Json annotation
        // on OffersResponse.
        writer.name("totalPrice")
        intAdapter.toJson(writer, value.totalPriceRappen)
        writer.name("prices")
        listOfTravelerOfferAdapter.toJson(writer, value.prices)
        writer.name("email")
        stringAdapter.toJson(writer, value.email)
        writer.name("buyer")
        buyerAdapter.toJson(writer, value.buyer)
        writer.name("validFrom")
        longAdapter.toJson(writer, value.validFrom)
        writer.name("ticketType")
        ticketTypeAdapter.toJson(writer, value.ticketType)
        writer.name("termsUrl")
        stringAdapter.toJson(writer, value.termsUrl)
        writer.name("termsName")
        stringAdapter.toJson(writer, value.termsName)
        writer.name("termsUrl2")
        stringAdapter.toJson(writer, value.termsUrl2)
        writer.name("termsName2")
        stringAdapter.toJson(writer, value.termsName2)
        writer.name("message")
        // A null message is passed to the nullable adapter; whether the key then appears in the
        // output depends on the writer's serializeNulls setting.
        nullableStringAdapter.toJson(writer, value.message)
        writer.name("blob")
        nullableStringAdapter.toJson(writer, value.blob)
        writer.endObject()
    }

    /**
     * The capacity of 36 is exactly the length of "GeneratedJsonAdapter(OffersResponse)": 21 + 14
     * + 1.
     */
    override fun toString(): String = buildString(36) {
            append("GeneratedJsonAdapter(").append("OffersResponse").append(')') }
}
