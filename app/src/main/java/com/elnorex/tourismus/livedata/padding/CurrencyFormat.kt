/*
 * Formats an amount as Swiss francs with de-CH grouping symbols and always two decimals, e.g.
 * 1234.5 gives the CHF prefix, grouped thousands and ".50".
 */
package com.elnorex.tourismus.livedata.padding

import java.math.BigDecimal
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

fun BigDecimal.formatAsSwissFrank(): String {
    val otherSymbols = DecimalFormatSymbols.getInstance(Locale("de", "CH"))
    return DecimalFormat("CHF #,##0.00", otherSymbols).format(this)
}
