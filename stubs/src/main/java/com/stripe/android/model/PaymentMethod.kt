// Stand-in for the Stripe Android SDK, with only what this app calls.
package com.stripe.android.model

class PaymentMethod private constructor() {

    /**
     * The payer's address and contact; the app passes none.
     */
    class BillingDetails
}
