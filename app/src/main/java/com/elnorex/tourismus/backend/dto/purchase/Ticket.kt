/*
 * Holds one ticket's fields as read from JSON and derives display values from them. Validity and
 * remaining time compare validFrom and validTo, taken as epoch milliseconds, against the current
 * clock, and the format functions render those timestamps in Zurich time.
 */
package com.elnorex.tourismus.backend.dto.purchase

import com.squareup.moshi.JsonClass
import com.elnorex.tourismus.livedata.padding.centsToBigDecimal
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone

@JsonClass(generateAdapter = true)
data class Ticket(
        val ticketId: String,
        val ticketBase64: String,
        val lastName: String,
        val firstName: String,
        val birthday: String,
        val price: Int,
        val validity: String,
        val validFrom: Long,
        val validTo: Long,
        val productName: String,
        val klasse: String,
        val customerSegment: String,
        val conditions: String,
        val dateIssued: Long,
        val referenceNumber: String
) {
    val priceAmount: BigDecimal
        get() = price.centsToBigDecimal()

    /**
     * Both bounds are inclusive, and each comparison reads the clock separately, so the two
     * readings can differ by a few milliseconds.
     */
    fun isValid(): Boolean =
            validFrom <= System.currentTimeMillis() && validTo >= System.currentTimeMillis()

    val fullName: String
        get() = "$firstName $lastName"

    /**
     * A fresh formatter is built on each call, so no SimpleDateFormat instance is shared between
     * callers, and output is in Zurich time whatever the device zone.
     */
    private fun getDateTimeFormat(): SimpleDateFormat {
        val dateTimeFormat = SimpleDateFormat("dd.MM.yyyy, HH:mm")
        dateTimeFormat.timeZone = TimeZone.getTimeZone("Europe/Zurich")
        return dateTimeFormat
    }

    fun formatDateIssued() =
            getDateTimeFormat().format(Date(dateIssued))

    /**
     * Parses birthday as year-month-day, accepting one-digit month and day, so 1990-3-7 becomes
     * 07.03.1990; an unparsable value throws ParseException.
     */
    fun formatBirthday() =
            SimpleDateFormat("dd.MM.yyyy").format(SimpleDateFormat("yyyy-M-d").parse(birthday))

    fun formatValidFrom() =
            getDateTimeFormat().format(Date(validFrom))

    fun formatValidTo() =
            getDateTimeFormat().format(Date(validTo))

    /**
     * For example, 135 minutes left gives 2h 15'. After expiry the minutes are negative, so -65
     * gives -1h -5'.
     */
    fun formatRemainingTime(): String {
        val minutes = remainingMinutes
        return "${minutes / 60}h ${minutes % 60}'"
    }

    private val remainingMinutes: Long
        get() = (validTo - System.currentTimeMillis()) / 60000
}
