// Stand-in for the Stripe Android SDK, with only what this app calls.
package com.stripe.android.model

/**
 * A card to pay with, as it is sent along with a payment.
 */
class PaymentMethodCreateParams private constructor(
    val card: Card,
    val billingDetails: PaymentMethod.BillingDetails?
) {

    class Card(
        val number: String?,
        val expiryMonth: Int?,
        val expiryYear: Int?,
        val cvc: String?
    ) {
        class Builder {
            private var number: String? = null
            private var expiryMonth: Int? = null
            private var expiryYear: Int? = null
            private var cvc: String? = null

            fun setNumber(number: String?): Builder = apply { this.number = number }

            fun setExpiryMonth(expiryMonth: Int?): Builder = apply { this.expiryMonth = expiryMonth }

            fun setExpiryYear(expiryYear: Int?): Builder = apply { this.expiryYear = expiryYear }

            fun setCvc(cvc: String?): Builder = apply { this.cvc = cvc }

            fun build(): Card = Card(number, expiryMonth, expiryYear, cvc)
        }
    }

    companion object {
        @JvmStatic
        fun create(card: Card, billingDetails: PaymentMethod.BillingDetails?): PaymentMethodCreateParams =
            PaymentMethodCreateParams(card, billingDetails)
    }
}
