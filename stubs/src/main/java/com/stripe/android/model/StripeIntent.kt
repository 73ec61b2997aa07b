// Stand-in for the Stripe Android SDK, with only what this app calls.
package com.stripe.android.model

interface StripeIntent {
    val status: Status?

    enum class Status {
        Canceled,
        Processing,
        RequiresAction,
        RequiresConfirmation,
        RequiresPaymentMethod,
        Succeeded,
        RequiresCapture
    }
}
