// Stand-in for the Stripe Android SDK, with only what this app calls.
package com.stripe.android

import com.stripe.android.model.CardBrand

object CardUtils {

    /**
     * The brand a card number's prefix points to; spaces are ignored. Too short a prefix is Unknown.
     */
    @JvmStatic
    fun getPossibleCardBrand(cardNumber: String?): CardBrand {
        val digits = cardNumber.orEmpty().filter { it.isDigit() }
        return when {
            digits.startsWith("4") -> CardBrand.Visa
            digits.startsWith("34") || digits.startsWith("37") -> CardBrand.AmericanExpress
            digits.take(2).toIntOrNull() in 51..55 -> CardBrand.MasterCard
            digits.length >= 4 && digits.take(4).toInt() in 2221..2720 -> CardBrand.MasterCard
            else -> CardBrand.Unknown
        }
    }

    /**
     * The Luhn checksum every card number carries in its last digit.
     */
    internal fun isValidLuhnNumber(digits: String): Boolean {
        var sum = 0
        digits.reversed().forEachIndexed { index, c ->
            val d = c - '0'
            sum += if (index % 2 == 1) (d * 2).let { if (it > 9) it - 9 else it } else d
        }
        return digits.isNotEmpty() && sum % 10 == 0
    }
}
