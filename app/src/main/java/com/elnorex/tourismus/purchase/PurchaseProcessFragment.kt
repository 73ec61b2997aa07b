/*
 * Runs one ticket purchase: it places an order with the backend, confirms the card payment with
 * Stripe using the order's client secret, then collects the issued tickets, stores them and opens
 * the ticket screen. Control goes from onViewCreated to order(), then confirmPayment(), then
 * Stripe's result in onActivityResult, then collect(). The fields orderResponse and paymentDone
 * are saved in the instance state, so a recreated fragment resumes instead of ordering again.
 * showLoading and showError switch between the loading and error views, and they also control back
 * presses and the host's close button.
 */
package com.elnorex.tourismus.purchase

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.activity.addCallback
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.navigation.findNavController
import androidx.navigation.fragment.navArgs
import com.stripe.android.ApiResultCallback
import com.stripe.android.PaymentIntentResult
import com.stripe.android.Stripe
import com.stripe.android.exception.CardException
import com.stripe.android.model.ConfirmPaymentIntentParams
import com.stripe.android.model.PaymentMethodCreateParams
import com.stripe.android.model.StripeIntent
import com.elnorex.tourismus.R
import com.elnorex.tourismus.ZhTourApplication
import com.elnorex.tourismus.backend.dto.purchase.TicketOrderResponse
import com.elnorex.tourismus.common.AnalyticsTracker
import com.elnorex.tourismus.livedata.padding.setGone
import com.elnorex.tourismus.livedata.padding.setVisible
import com.elnorex.tourismus.livedata.padding.getBackendError
import com.elnorex.tourismus.repository.TicketRepository
import java.io.IOException
import kotlinx.coroutines.launch
import kotlinx.coroutines.yield
import retrofit2.HttpException

class PurchaseProcessFragment : Fragment(R.layout.fragment_purchase_process) {
    private val navArgs: PurchaseProcessFragmentArgs by navArgs()
    /**
     * Lazy because requireContext() only works once the fragment is attached.
     */
    private val repository: TicketRepository by lazy {
        TicketRepository.get(requireContext())
    }
    /**
     * While enabled it swallows back presses. Only showError without a retry action disables it;
     * showLoading and showError with a retry enable it again.
     */
    private lateinit var backPressedCallback: OnBackPressedCallback
    /**
     * Set by order() or restored from the saved state. getStripe, confirmPayment, handleNextAction
     * and collect read it, and reading it before it is set throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var orderResponse: TicketOrderResponse
    /**
     * Lets the delayed restore check know that Stripe's result arrived, so it does not show its
     * error over the real outcome.
     */
    private var resultReceived = false
    /**
     * Becomes true on Succeeded or RequiresCapture and is saved, so a recreated fragment goes
     * straight to collecting instead of paying again.
     */
    private var paymentDone = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The callback is tied to this fragment's lifecycle and is enabled when added, so back
        // presses are blocked from creation until an error without a retry is shown.
        backPressedCallback = requireActivity().onBackPressedDispatcher.addCallback(this) {
            // Back presses are ignored while this callback is enabled
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<Button>(R.id.error_edit_paymentmethod_button).setOnClickListener {
            // With inclusive false, the payment method screen stays on the stack and becomes the
            // current destination, so the user can change the card.
            it.findNavController().popBackStack(R.id.paymentMethodFragment, false)
        }
        // Only trigger new order API call if not restored from bundle
        if (savedInstanceState != null
            && (savedInstanceState.getParcelable(PARAM_ORDER_RESPONSE) as TicketOrderResponse?)?.also { orderResponse = it } != null
        ) {
            // Reaching this branch means the also call in the condition has already assigned the
            // saved order to orderResponse.
            paymentDone = savedInstanceState.getBoolean(PARAM_PAYMENT_DONE)
            if (paymentDone) {
                // The payment is finished, so only the ticket collection runs again.
                collect()
            } else {
                // Payment was still pending when the state was saved. If no result has arrived
                // after 10000 ms, an error with no retry is shown, which also re-enables back
                // presses.
                view.postDelayed({
                    if (!resultReceived) {
                        showError(
                            getString(R.string.ticket_purchase_error_payment_might_have_failed),
                            "APP-noActivityResult"
                        )
                    }
                }, 10000L)
            }
        } else {
            // This is a fresh start, or a saved state without an order, so a new order is placed.
            order()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(PARAM_PAYMENT_DONE, paymentDone)
        // The order is written only once it exists, because reading the lateinit property earlier
        // would throw.
        if (::orderResponse.isInitialized) {
            outState.putParcelable(PARAM_ORDER_RESPONSE, orderResponse)
        }
    }

    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // This is set before the result is handled, so the 10 second restore check stays silent
        // even if handling fails.
        resultReceived = true
        // Handle the result of the Stripe payment confirmation or next action
        if (!getStripe().onPaymentResult(requestCode, data, object :
                ApiResultCallback<PaymentIntentResult> {
                override fun onSuccess(result: PaymentIntentResult) {
                    val paymentIntent = result.intent
                    when (paymentIntent.status) {
                        // Both statuses count as paid, because RequiresCapture means the charge is
                        // authorised and only waits for capture, so tickets can be collected.
                        StripeIntent.Status.Succeeded,
                        StripeIntent.Status.RequiresCapture -> {
                            paymentDone = true
                            collect()
                        }
                        // Retrying sends the same card parameters and client secret to Stripe
                        // again.
                        StripeIntent.Status.Canceled -> {
                            showError(
                                getString(R.string.ticket_purchase_error_payment_canceled),
                                "STR-canceled",
                                onRetry = { confirmPayment() })
                        }
                        // No retry is offered, so the error view lets the user leave with back.
                        StripeIntent.Status.Processing -> {
                            showError(
                                "Payment processing! ${paymentIntent.lastPaymentError?.message.orEmpty()}",
                                "STR-processing"
                            )
                        }
                        // Retrying resumes Stripe's pending action on the same payment intent
                        // instead of confirming anew.
                        StripeIntent.Status.RequiresAction -> {
                            showError(
                                "${getString(R.string.ticket_purchase_error_requires_payment_action)} ${paymentIntent.lastPaymentError?.message.orEmpty()}",
                                "STR-requiresAction",
                                onRetry = { handleNextAction() })
                        }
                        StripeIntent.Status.RequiresConfirmation -> {
                            showError(
                                "${getString(R.string.ticket_purchase_error_requires_payment_confirmation)} ${paymentIntent.lastPaymentError?.message.orEmpty()}",
                                "STR-requiresConfirmation",
                                onRetry = { handleNextAction() })
                        }
                        // Both a retry and the button for changing the card are offered.
                        StripeIntent.Status.RequiresPaymentMethod -> {
                            showError(
                                getString(R.string.ticket_purchase_error_requires_payment_method),
                                "STR-requiresPaymentMethod",
                                showEditPaymentButton = true,
                                onRetry = { confirmPayment() })
                        }
                        else -> {
                        }
                    }
                }

                override fun onError(e: Exception) {
                    // Payment request failed
                    val cause = e.cause ?: e
                    // The Stripe exception is inspected through its cause, or itself when it has
                    // none, so a card decline reported directly as e reaches the card branch.
                    when (cause) {
                        is CardException -> {
                            // A declined card offers no retry, only a change of payment method,
                            // and the error code carries the card error code.
                            showError(
                                getString(R.string.ticket_purchase_error_requires_payment_method) + " ${cause.localizedMessage}",
                                "STR-card-${cause.code}",
                                showEditPaymentButton = true
                            )
                        }
                        is IOException -> {
                            showError(
                                getString(R.string.ticket_purchase_error_payment_network),
                                "STR-IO",
                                onRetry = { handleNextAction() })
                        }
                        else -> {
                            // Any other failure is logged and shown with the outer exception's
                            // message.
                            e.printStackTrace()
                            showError(
                                getString(R.string.ticket_purchase_error_unknown) + " ${e.message}",
                                "STR-unkown",
                                onRetry = { handleNextAction() })
                        }
                    }
                }
            })
        ) {
            // The result was not a payment result
            showError(getString(R.string.ticket_purchase_error_unknown), "STR-invalidResult")
        }
    }

    private fun collect() {
        // Runs in lifecycleScope, so the work is cancelled when the fragment is destroyed.
        lifecycleScope.launch {
            showLoading()
            try {
                // Asks the backend for the tickets of the paid order, then stores them locally
                // before they are shown.
                val ticketCollection = repository.collect(orderResponse)
                repository.ticketDao.insertTickets(ticketCollection.tickets)
                // yield() throws if the coroutine was cancelled while suspended, so the activity
                // is not started on a dead fragment.
                yield()
                TicketActivity.start(requireContext(), ticketCollection.tickets)
                // Finishing the host means back from the ticket screen does not return to the
                // purchase flow.
                requireActivity().finish()
            } catch (e: Exception) {
                // When the exception is itself a cancellation, yield() throws again, so no error
                // view is drawn after the fragment is gone.
                yield()
                when (e) {
                    is HttpException -> {
                        val errorResponse = e.getBackendError(requireContext())
                        // A retry is offered only when the backend response allows it. Without
                        // one, back presses become possible again.
                        showError(
                            errorResponse.message,
                            "${errorResponse.errorCode} (${errorResponse.errorId})",
                            onRetry = if (errorResponse.retryAllowed) {
                                {
                                    collect()
                                }
                            } else null
                        )
                    }
                    is IOException -> {
                        showError(
                            getString(R.string.error_loading_ticket),
                            "APP-collectIO",
                            onRetry = { collect() })
                    }
                    else -> {
                        showError(
                            getString(R.string.error_loading_ticket),
                            "APP-collectUnknown",
                            onRetry = { collect() })
                    }
                }
                // The failure is logged after the error view is shown.
                Log.d(
                    this::class.java.canonicalName.toString(),
                    "Collect error during purchase process",
                    e
                )
            }
        }
    }

    /**
     * Stripe resumes the intent's pending next action, such as authentication, and reports back
     * through onActivityResult.
     */
    private fun handleNextAction() {
        showLoading()
        getStripe().handleNextActionForPayment(requireActivity(), orderResponse.clientSecret)
    }

    /**
     * Builds a card payment method from the navigation arguments without billing details and
     * confirms it against the order's client secret. The outcome arrives in onActivityResult.
     */
    private fun confirmPayment() {
        showLoading()
        getStripe().confirmPayment(
            requireActivity(),
            ConfirmPaymentIntentParams.createWithPaymentMethodCreateParams(
                PaymentMethodCreateParams.create(navArgs.paymentMethodParams.toCardParams(), null),
                orderResponse.clientSecret
            )
        )
    }

    /**
     * On success, payment starts right away. Each retry calls order() again and so sends a new
     * order request.
     */
    private fun order() {
        lifecycleScope.launch {
            showLoading()
            try {
                orderResponse = repository.order(navArgs.ticketOffer)
                yield()
                confirmPayment()
            } catch (e: Exception) {
                yield()
                when (e) {
                    is HttpException -> {
                        val errorResponse = e.getBackendError(requireContext())
                        showError(
                            "${getString(R.string.ticket_purchase_error_order)} ${errorResponse.message}",
                            "${errorResponse.errorCode} (${errorResponse.errorId})",
                            onRetry = if (errorResponse.retryAllowed) {
                                {
                                    order()
                                }
                            } else null
                        )
                    }
                    is IOException -> {
                        showError(
                            getString(R.string.ticket_purchase_error_order),
                            "APP-orderIO",
                            onRetry = { order() })
                    }
                    else -> {
                        e.printStackTrace()
                        showError(
                            getString(R.string.ticket_purchase_error_order),
                            "APP-orderUnknown",
                            onRetry = { order() })
                    }
                }
            }
        }
    }


    // Can only be called when the ticket order is already received
    private fun getStripe(): Stripe {
        // The Stripe instance is re-initialised with the key from the order on every call, so the
        // order must already exist.
        val application = requireContext().applicationContext as ZhTourApplication
        application.initStripe(orderResponse.paymentApiKey)
        return application.stripe
    }

    /**
     * Blocks back presses and disables the host's close button while the network or Stripe work is
     * running.
     */
    private fun showLoading() {
        requireView().findViewById<View>(R.id.purchaseProcessLoadingView).setVisible()
        requireView().findViewById<View>(R.id.purchaseProcessErrorView).setGone()
        backPressedCallback.isEnabled = true
        (activity as PurchaseHostActivity).disableCloseButton()
    }

    /**
     * Shows the error view with a message and a short code. The optional retry and edit-payment
     * button decide what the user can do next.
     */
    private fun showError(
        message: String,
        code: String,
        showEditPaymentButton: Boolean = false,
        onRetry: (() -> Unit)? = null
    ) {
        // The event is sent with an empty bundle, so neither the message nor the code reaches the
        // analytics.
        AnalyticsTracker.logEvent("PurchaseError", Bundle())
        requireView().findViewById<View>(R.id.purchaseProcessErrorView).setVisible()
        requireView().findViewById<View>(R.id.purchaseProcessLoadingView).setGone()
        (activity as PurchaseHostActivity).enableCloseButton()
        requireView().findViewById<TextView>(R.id.error_text_view).text = message
        requireView().findViewById<TextView>(R.id.error_code_text_view).text = code
        val errorPaymentButton = requireView().findViewById<Button>(R.id.error_edit_paymentmethod_button)
        if (showEditPaymentButton) {
            errorPaymentButton.setVisible()
        } else {
            errorPaymentButton.setGone()
        }
        val retryButton = requireView().findViewById<Button>(R.id.error_retry_button)
        if (onRetry != null) {
            retryButton.setVisible()
            // Each call replaces the previous listener, so only the latest retry action runs.
            retryButton.setOnClickListener {
                onRetry()
            }
            // A retry keeps the user here. Only errors without a retry let back leave the screen.
            backPressedCallback.isEnabled = true
        } else {
            retryButton.setGone()
            backPressedCallback.isEnabled = false
        }
    }

    companion object {
        /**
         * These are the keys under which onSaveInstanceState writes the state and onViewCreated
         * reads it back.
         */
        private const val PARAM_ORDER_RESPONSE = "orderResponse"
        private const val PARAM_PAYMENT_DONE = "paymentDone"
    }
}
