/*
 * Carries a total price quoted in whole hundredths.
 */
package com.elnorex.tourismus.backend.dto.purchase

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.math.BigDecimal

@JsonClass(generateAdapter = true)
data class PriceInfoResponse(
    @Json(name = "totalPrice") val totalPriceRappen: Int
) {
    /**
     * Exact division by 100, so 2750 gives 27.5 and 2700 gives 27.
     */
    val totalPrice: BigDecimal get() = totalPriceRappen.toBigDecimal().divide(100.toBigDecimal())
}
