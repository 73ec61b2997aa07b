/*
 * Converts integer cents to a decimal amount exactly, e.g. 1250 becomes 12.5.
 */
package com.elnorex.tourismus.livedata.padding

import java.math.BigDecimal

fun Int.centsToBigDecimal(): BigDecimal {
    return BigDecimal.valueOf(toLong()).divide(BigDecimal.valueOf(100))
}
