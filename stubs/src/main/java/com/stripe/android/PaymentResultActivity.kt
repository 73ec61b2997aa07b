// Stand-in for the Stripe Android SDK, with only what this app calls.
package com.stripe.android

import android.app.Activity
import android.content.Intent
import android.os.Bundle

/**
 * Shows nothing: hands its extras back as the result and finishes, so that the payment's answer
 * reaches the calling activity's onActivityResult, where Stripe.onPaymentResult reads it.
 */
class PaymentResultActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setResult(RESULT_OK, Intent().putExtras(intent))
        finish()
    }
}
