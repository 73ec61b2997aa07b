/*
 * Holds the ticket price table and a validity span, and persists them as JSON in private shared
 * preferences. save serializes through the Moshi adapter, and load reads the value back. load
 * falls back to a built-in default when nothing is stored, the stored value reads as null, or
 * parsing fails; a failed parse also blanks the stored entry. expiryMillis turns the validity span
 * into an absolute epoch time measured from the moment it is read.
 */
package com.elnorex.tourismus.backend.dto.purchase

import android.content.Context
import com.squareup.moshi.Json
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonClass
import com.squareup.moshi.Moshi
import com.elnorex.tourismus.livedata.padding.centsToBigDecimal
import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.temporal.ChronoUnit

@JsonClass(generateAdapter = true)
data class PricesOverview(
    @Json(name = "priceAdult24h") val priceAdult24hRappen: Int,
    @Json(name = "priceChild24h") val priceChild24hRappen: Int,
    @Json(name = "priceAdult72h") val priceAdult72hRappen: Int,
    @Json(name = "priceChild72h") val priceChild72hRappen: Int,
    val maxTime: Int,
    val timeUnit: ChronoUnit
) {

    val priceAdult24hFrancs get() = priceAdult24hRappen.centsToBigDecimal()
    val priceAdult72hFrancs get() = priceAdult72hRappen.centsToBigDecimal()
    val priceChild24hFrancs get() = priceChild24hRappen.centsToBigDecimal()
    val priceChild72hFrancs get() = priceChild72hRappen.centsToBigDecimal()

    /**
     * Recomputed from the current clock on every read; with the default of 2 MONTHS it points two
     * calendar months ahead, using the zone offset in effect now rather than the one at the target
     * time.
     */
    val expiryMillis: Long
        get() = LocalDateTime.now().plus(maxTime.toLong(), timeUnit)
            .toInstant(ZoneId.systemDefault().rules.getOffset(Instant.now())).toEpochMilli()

    /**
     * apply() queues the write, so the preference changes in memory at once but reaches disk
     * later.
     */
    fun save(context: Context) {
        val json = createJsonAdapter().toJson(this)

        val sharedPreferences = PricesOverview.getPreferences(context)
        val editor = sharedPreferences.edit()
        editor.putString(PricesOverview.JSON_PRICE_OVERVIEW, json)
        editor.apply()
    }

    override fun toString(): String {
        return "PricesOverview(" +
                "priceAdult24hRappen=$priceAdult24hRappen, " +
                "priceChild24hRappen=$priceChild24hRappen, " +
                "priceAdult72hRappen=$priceAdult72hRappen, " +
                "priceChild72hRappen=$priceChild72hRappen, " +
                "maxTime=$maxTime, " +
                "timeUnit=$timeUnit" +
                ")"
    }

    companion object {
        /**
         * Used whenever nothing readable is stored; it is built once, on first use.
         */
        private val defaultOverview by lazy {
            PricesOverview(
                priceAdult24hRappen = 2700,
                priceChild24hRappen = 1900,
                priceAdult72hRappen = 5300,
                priceChild72hRappen = 3700,
                maxTime = 2,
                timeUnit = ChronoUnit.MONTHS
            )
        }

        fun load(context: Context): PricesOverview {
            val sharedPreferences = PricesOverview.getPreferences(context)

            // The fallback argument and the elvis both map an absent entry to an empty string.
            val json = sharedPreferences.getString(PricesOverview.JSON_PRICE_OVERVIEW, "") ?: ""

            if(json.isEmpty()) return PricesOverview.defaultOverview
            val overview = try {
                // Any exception lands in the catch, including a JsonDataException from a missing,
                // null or mistyped field.
                PricesOverview.createJsonAdapter().fromJson(json) ?: return PricesOverview.defaultOverview
            } catch (tw: Throwable) {
                // unreadable stored data is cleared and the default is used instead
                val sharedPreferences = PricesOverview.getPreferences(context)
                val editor = sharedPreferences.edit()
                editor.putString(PricesOverview.JSON_PRICE_OVERVIEW, "")
                editor.apply()
                return PricesOverview.defaultOverview
            }
            return overview
        }

        private const val JSON_PRICE_OVERVIEW = "JSON_PRICE_OVERVIEW"

        /**
         * Builds a new Moshi on each call; Moshi finds PricesOverviewJsonAdapter through the
         * JsonClass annotation.
         */
        private fun createJsonAdapter(): JsonAdapter<PricesOverview> = Moshi.Builder().build().adapter(
            PricesOverview::class.java
        )
        private fun getPreferences(context: Context) = context.getSharedPreferences("PREF_PRICE_OVERVIEW", Context.MODE_PRIVATE)
    }
}
