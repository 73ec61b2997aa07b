/*
 * Reads and writes TravelerOffer as a JSON object with the keys price, firstName, lastName,
 * birthday and gender. fromJson gathers each field into a nullable local as its key is matched,
 * and it builds the object only after the whole JSON object is consumed. toJson writes the fields
 * back in a fixed order. Value conversion goes to adapters taken once from the Moshi instance when
 * the adapter is constructed.
 */
package com.elnorex.tourismus.backend.dto.purchase

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class TravelerOfferJsonAdapter (moshi: Moshi) : JsonAdapter<TravelerOffer>()
{
    /**
     * selectName returns indexes 0 to 4 in this key order, and the when in fromJson depends on
     * that order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("price", "firstName", "lastName", "birthday", "gender")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "price")
    /**
     * One adapter is shared by firstName, lastName and birthday.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "firstName")
    private val genderAdapter: JsonAdapter<Gender> = moshi.adapter(Gender::class.java, emptySet(), "gender")

    override fun fromJson (reader: JsonReader): TravelerOffer
    {
        var price: Int? = null
        var firstName: String? = null
        var lastName: String? = null
        var birthday: String? = null
        var gender: Gender? = null
        reader.beginObject()
        while (reader.hasNext())
        {
            // A key that appears twice keeps its last value. An explicit JSON null fails at once
            // through unexpectedNull. An unmatched key returns -1, and its name and value are both
            // skipped.
            when (reader.selectName(options))
            {
                0 -> price = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("price", "price", reader)
                1 -> firstName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("firstName", "firstName", reader)
                2 -> lastName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("lastName", "lastName", reader)
                3 -> birthday = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("birthday", "birthday", reader)
                4 -> gender = genderAdapter.fromJson(reader) ?: throw Util.unexpectedNull("gender", "gender", reader)
                -1 ->
                {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A key that never appeared leaves its local null, which missingProperty reports here, so
        // all five fields are required.
        return TravelerOffer(
            price ?: throw Util.missingProperty("price", "price", reader),
            firstName ?: throw Util.missingProperty("firstName", "firstName", reader),
            lastName ?: throw Util.missingProperty("lastName", "lastName", reader),
            birthday ?: throw Util.missingProperty("birthday", "birthday", reader),
            gender ?: throw Util.missingProperty("gender", "gender", reader)
        )
    }

    /**
     * All five fields are always written, in the same order that options lists them.
     */
    override fun toJson (writer: JsonWriter, value: TravelerOffer?)
    {
        if (value == null) throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("price")
        intAdapter.toJson(writer, value.price)
        writer.name("firstName")
        stringAdapter.toJson(writer, value.firstName)
        writer.name("lastName")
        stringAdapter.toJson(writer, value.lastName)
        writer.name("birthday")
        stringAdapter.toJson(writer, value.birthday)
        writer.name("gender")
        genderAdapter.toJson(writer, value.gender)
        writer.endObject()
    }

    /**
     * Capacity 35 fits the result exactly: 21 characters for GeneratedJsonAdapter(, 13 for
     * TravelerOffer and 1 for the closing parenthesis.
     */
    override fun toString (): String = buildString(capacity = 35) {
        append("GeneratedJsonAdapter(").append("TravelerOffer").append(')')
    }
}
