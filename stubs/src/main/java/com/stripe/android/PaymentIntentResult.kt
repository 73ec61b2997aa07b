// Stand-in for the Stripe Android SDK, with only what this app calls.
package com.stripe.android

import com.stripe.android.model.PaymentIntent

class PaymentIntentResult(val intent: PaymentIntent)
