// Stand-in for the Stripe Android SDK, with only what this app calls.
package com.stripe.android

import android.content.Context

/**
 * The publishable key, kept in the app's preferences so getInstance finds it after init.
 */
class PaymentConfiguration private constructor(val publishableKey: String) {

    companion object {
        private const val PREFS = "StripePaymentConfiguration"
        private const val KEY = "publishableKey"

        @JvmStatic
        fun init(context: Context, publishableKey: String) {
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString(KEY, publishableKey).apply()
        }

        @JvmStatic
        fun getInstance(context: Context): PaymentConfiguration {
            val key = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY, null)
                ?: throw IllegalStateException("PaymentConfiguration was not initialized")
            return PaymentConfiguration(key)
        }
    }
}
