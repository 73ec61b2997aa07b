/*
 * Carries a Stripe API error and defaults its message to the error's own message. It can be built
 * from any exception or copied from a CardException.
 */
package com.stripe.android.exception

import com.stripe.android.StripeError

class APIException
@JvmOverloads
internal constructor(
  stripeError: StripeError? = null,
  requestId: String? = null,
  statusCode: Int = 0,
  message: String? = stripeError?.message,
  cause: Throwable? = null
) : StripeException(stripeError, requestId, statusCode, cause, message) {
  // Keeps the exception's message and keeps the exception itself as the cause.
  internal constructor(exception: Exception) : this(message = exception.message, cause = exception)

  internal companion object {
    fun create(e: CardException): APIException {
      // Copies the card error's fields and keeps the card exception as the cause.
      return APIException(e.stripeError, e.requestId, e.statusCode, e.message, e)
    }
  }
}
