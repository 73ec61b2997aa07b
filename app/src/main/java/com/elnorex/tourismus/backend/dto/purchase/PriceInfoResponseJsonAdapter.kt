/*
 * Converts PriceInfoResponse to and from a JSON object whose single key, totalPrice, maps onto the
 * totalPriceRappen property. Reading walks the object's keys and skips unknown ones. The response
 * is built only after the object closes, so a missing or null value fails instead of defaulting.
 */
package com.elnorex.tourismus.backend.dto.purchase

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PriceInfoResponseJsonAdapter(moshi: Moshi) : JsonAdapter<PriceInfoResponse>() {

    /**
     * Index 0 in this list is the branch that fromJson selects for totalPrice.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "totalPrice"
        )

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(
            Int::class.javaPrimitiveType!!,
            setOf(), "totalPriceRappen"
        )

    override fun toString(): String = "GeneratedJsonAdapter(PriceInfoResponse)"

    override fun fromJson(reader: JsonReader): PriceInfoResponse {
        reader.beginObject()
        // Stays null until the key is seen; a repeated key overwrites it, so the last value wins.
        var totalPriceRappen: Int? = null
        while (reader.hasNext()) {
            when(reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    totalPriceRappen = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "totalPriceRappen",
                        "totalPrice",
                        reader
                    )
                }
            }
        }
        reader.endObject()
        // An object without totalPrice, such as {}, ends here with a missing-property error.
        return PriceInfoResponse(
            totalPriceRappen = totalPriceRappen ?: throw Util.missingProperty(
                "totalPriceRappen",
                "totalPrice",
                reader
            )
        )
    }

    override fun toJson(writer: JsonWriter, response: PriceInfoResponse?) {
        if (response == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("totalPrice")
        // Writes the raw hundredths, so reading this output back yields an equal response.
        intAdapter.toJson(writer, response.totalPriceRappen)
        writer.endObject()
    }

}
