// Stand-in for the Stripe Android SDK, with only what this app calls.
package com.stripe.android.model

/**
 * What confirming a payment sends: the card and the payment's client secret.
 */
class ConfirmPaymentIntentParams private constructor(
    val paymentMethodCreateParams: PaymentMethodCreateParams,
    val clientSecret: String
) {
    companion object {
        @JvmStatic
        fun createWithPaymentMethodCreateParams(
            paymentMethodCreateParams: PaymentMethodCreateParams,
            clientSecret: String
        ): ConfirmPaymentIntentParams = ConfirmPaymentIntentParams(paymentMethodCreateParams, clientSecret)
    }
}
