// Stand-in for the Stripe Android SDK, with only what this app calls.
package com.stripe.android.exception

import com.stripe.android.StripeError

/**
 * A card the payment service refused; code tells why.
 */
class CardException(
    stripeError: StripeError,
    requestId: String? = null
) : StripeException(stripeError, requestId, 402) {
    val code: String? = stripeError.code
}
