// Stand-in for the Stripe Android SDK, with only what this app calls.
package com.stripe.android.exception

import com.stripe.android.StripeError

/**
 * Parameter order as the app's APIException passes them: error, request id, status, cause, message.
 */
abstract class StripeException(
    val stripeError: StripeError? = null,
    val requestId: String? = null,
    val statusCode: Int = 0,
    cause: Throwable? = null,
    message: String? = stripeError?.message
) : Exception(message, cause)
