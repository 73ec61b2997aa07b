// Stand-in for the Stripe Android SDK, with only what this app calls.
package com.stripe.android

/**
 * An error as the payment service reports it: a text for the user and a code.
 */
data class StripeError(
    val message: String? = null,
    val code: String? = null
)
