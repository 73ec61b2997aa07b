/*
 * Wraps a network IOException in a Stripe exception whose message names the endpoint, and keeps
 * the IOException as the cause.
 */
package com.stripe.android.exception

import java.io.IOException

/**
 * `APIConnectionException` is used for exceptions that arise from a failed attempt to connect to
 * Stripe's servers.
 */
class APIConnectionException
/**
 * JvmOverloads lets Java callers leave out the trailing message and cause.
 */
@JvmOverloads
constructor(message: String? = null, cause: Throwable? = null) : StripeException(message = message, cause = cause) {

  internal companion object {

    fun create(e: IOException, requestUrl: String? = null): APIConnectionException {
      // A null or blank URL is dropped, giving the endpoint Stripe; otherwise a URL u gives Stripe
      // (u).
      val url = requestUrl.takeUnless {
        it.isNullOrBlank()
      }?.let { "($it)" }
      val endpoint = listOfNotNull("Stripe", url).joinToString(" ")
      val message = "IOException during API request to $endpoint: " +
        "${e.message}. Please check your internet connection and try again. " +
        "If this problem persists, you should check Stripe's service status at " +
        "https://twitter.com/stripestatus, or let us know at support@stripe.com."
      return APIConnectionException(message, e)
    }
  }
}
