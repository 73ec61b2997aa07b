// Stand-in for the Stripe Android SDK, with only what this app calls.
package com.stripe.android.model

/**
 * A payment as the payment service last saw it: its status and, if the last try failed, why.
 */
data class PaymentIntent(
    override val status: StripeIntent.Status?,
    val lastPaymentError: Error? = null
) : StripeIntent {

    data class Error(val message: String?)
}
