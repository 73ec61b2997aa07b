/*
 * Converts PricesOverview to and from a flat JSON object with six keys: four prices in hundredths,
 * a validity count and a ChronoUnit. fromJson collects each recognised key into a nullable local
 * and builds the object only after endObject. Every field is therefore required and none may be
 * null, while unknown keys are skipped. toJson writes the same six keys in a fixed order, so its
 * output reads back to an equal value.
 */
package com.elnorex.tourismus.backend.dto.purchase

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.time.temporal.ChronoUnit

class PricesOverviewJsonAdapter(moshi: Moshi) : JsonAdapter<PricesOverview>() {

    /**
     * Position in this list is the index that selectName returns, so the when branches must stay
     * in the same order.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "priceAdult24h",
            "priceChild24h",
            "priceAdult72h",
            "priceChild72h",
            "maxTime",
            "timeUnit"
        )

    /**
     * One Int adapter serves all five Int properties; the name argument belongs to the first of
     * them.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(
            Int::class.javaPrimitiveType!!,
            setOf(), "priceAdult24hRappen"
        )

    /**
     * Moshi's built-in enum handling reads and writes the constant name, e.g. MONTHS.
     */
    private val chronoUnitAdapter: JsonAdapter<ChronoUnit> = moshi.adapter(
            ChronoUnit::class.java, setOf(), "timeUnit"
        )

    override fun toString(): String = "GeneratedJsonAdapter(PricesOverview)"

    override fun fromJson(reader: JsonReader): PricesOverview {
        reader.beginObject()
        // Each stays null until its key is read; a repeated key simply overwrites the earlier
        // value.
        var priceAdult24hRappen: Int? = null
        var priceChild24hRappen: Int? = null
        var priceAdult72hRappen: Int? = null
        var priceChild72hRappen: Int? = null
        var maxTime: Int? = null
        var timeUnit: ChronoUnit? = null
        while (reader.hasNext()) {
            when(reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    // An explicit JSON null for a present key fails at once, with both the Kotlin
                    // and the JSON name in the error.
                    priceAdult24hRappen = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "priceAdult24hRappen",
                        "priceAdult24h",
                        reader
                    )
                }

                1 -> {
                    priceChild24hRappen = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "priceChild24hRappen",
                        "priceChild24h",
                        reader
                    )
                }

                2 -> {
                    priceAdult72hRappen = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "priceAdult72hRappen",
                        "priceAdult72h",
                        reader
                    )
                }

                3 -> {
                    priceChild72hRappen =
                        intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "priceChild72hRappen",
                            "priceChild72h",
                            reader
                        )
                }

                4 -> {
                    maxTime = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "maxTime",
                        "maxTime",
                        reader
                    )
                }

                5 -> {
                    // A string that is not a ChronoUnit constant name makes the enum adapter
                    // throw.
                    timeUnit = chronoUnitAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "timeUnit",
                        "timeUnit",
                        reader
                    )
                }
            }
        }
        // Absent keys are checked only after the whole object is consumed; e.g. JSON lacking
        // timeUnit throws a missing-property error here rather than defaulting.
        reader.endObject()
        return PricesOverview(
            priceAdult24hRappen = priceAdult24hRappen ?: throw Util.missingProperty(
                "priceAdult24hRappen",
                "priceAdult24h",
                reader
            ),
            priceChild24hRappen = priceChild24hRappen ?: throw Util.missingProperty(
                "priceChild24hRappen",
                "priceChild24h",
                reader
            ),
            priceAdult72hRappen = priceAdult72hRappen ?: throw Util.missingProperty(
                "priceAdult72hRappen",
                "priceAdult72h",
                reader
            ),
            priceChild72hRappen = priceChild72hRappen ?: throw Util.missingProperty(
                "priceChild72hRappen",
                "priceChild72h",
                reader
            ),
            maxTime = maxTime ?: throw Util.missingProperty("maxTime", "maxTime", reader),
            timeUnit = timeUnit ?: throw Util.missingProperty("timeUnit", "timeUnit", reader)
        )
    }

    override fun toJson(writer: JsonWriter, overview: PricesOverview?) {
        if (overview == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys are written in the same order as the options list, each under its JSON name rather
        // than the Kotlin property name, e.g. priceAdult24h for priceAdult24hRappen.
        writer.beginObject()
        writer.name("priceAdult24h")
        intAdapter.toJson(writer, overview.priceAdult24hRappen)
        writer.name("priceChild24h")
        intAdapter.toJson(writer, overview.priceChild24hRappen)
        writer.name("priceAdult72h")
        intAdapter.toJson(writer, overview.priceAdult72hRappen)
        writer.name("priceChild72h")
        intAdapter.toJson(writer, overview.priceChild72hRappen)
        writer.name("maxTime")
        intAdapter.toJson(writer, overview.maxTime)
        writer.name("timeUnit")
        chronoUnitAdapter.toJson(writer, overview.timeUnit)
        writer.endObject()
    }

}
