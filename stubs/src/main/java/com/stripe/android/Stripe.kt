// Stand-in for the Stripe Android SDK, with only what this app calls.
package com.stripe.android

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.stripe.android.model.ConfirmPaymentIntentParams
import com.stripe.android.model.PaymentIntent
import com.stripe.android.model.StripeIntent

/**
 * Confirms payments without a payment service: every answer is unpaid (RequiresPaymentMethod),
 * unless a test has set [nextStatus]. The answer comes back as an activity result.
 */
class Stripe(context: Context, publishableKey: String) {

    fun confirmPayment(activity: Activity, confirmPaymentIntentParams: ConfirmPaymentIntentParams) {
        startForResult(activity, confirmPaymentIntentParams.clientSecret)
    }

    fun handleNextActionForPayment(activity: Activity, clientSecret: String) {
        startForResult(activity, clientSecret)
    }

    /**
     * False when the result is not one this class asked for; otherwise the callback gets the
     * payment's status.
     */
    fun onPaymentResult(
        requestCode: Int,
        data: Intent?,
        callback: ApiResultCallback<PaymentIntentResult>
    ): Boolean {
        if (requestCode != PAYMENT_REQUEST_CODE || data?.getStringExtra(EXTRA_CLIENT_SECRET) == null) {
            return false
        }
        val status = nextStatus
        nextStatus = StripeIntent.Status.RequiresPaymentMethod
        callback.onSuccess(PaymentIntentResult(PaymentIntent(status)))
        return true
    }

    private fun startForResult(activity: Activity, clientSecret: String) {
        @Suppress("DEPRECATION")
        activity.startActivityForResult(
            Intent(activity, PaymentResultActivity::class.java)
                .putExtra(EXTRA_CLIENT_SECRET, clientSecret),
            PAYMENT_REQUEST_CODE
        )
    }

    companion object {
        private const val PAYMENT_REQUEST_CODE = 0x5371
        private const val EXTRA_CLIENT_SECRET = "clientSecret"

        /**
         * For tests only (nothing in the app sets it): the status the next payment result reports,
         * once; after that the answer is unpaid again.
         */
        @JvmStatic
        var nextStatus: StripeIntent.Status = StripeIntent.Status.RequiresPaymentMethod
    }
}
