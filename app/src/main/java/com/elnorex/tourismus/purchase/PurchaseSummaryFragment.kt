/*
 * Shows the final purchase summary for a ticket offer held in PurchaseProcessViewModel and lets
 * the user confirm it. onResume triggers the offer request, and the ticketOffer observer switches
 * the loading, error and content views by state, handing a ResultOutcome to onResult to fill
 * travellers, buyer, validity, price and terms text. The purchase button is enabled only while the
 * terms box is checked and the current state is a ResultOutcome; its click logs an analytics event
 * and navigates to the purchase process with the offer and payment method parameters. View lookups
 * go through getters, so they work only while a view exists.
 */
package com.elnorex.tourismus.purchase

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.Html
import android.text.Spannable
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.UnderlineSpan
import android.text.style.URLSpan
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.createViewModelLazy
import androidx.navigation.Navigation
import androidx.recyclerview.widget.RecyclerView
import com.elnorex.tourismus.R
import com.elnorex.tourismus.network.ErrorOutcome
import com.elnorex.tourismus.network.LoadingState
import com.elnorex.tourismus.network.ReadyState
import com.elnorex.tourismus.network.ResultOutcome
import com.elnorex.tourismus.backend.dto.purchase.OffersResponse
import com.elnorex.tourismus.common.AnalyticsTracker
import com.elnorex.tourismus.livedata.padding.FragmentViewModelFactory
import com.elnorex.tourismus.livedata.padding.FragmentViewModelStoreProvider
import com.elnorex.tourismus.livedata.padding.fadeIn
import com.elnorex.tourismus.livedata.padding.fadeOut
import com.elnorex.tourismus.livedata.padding.formatAsSwissFrank
import com.elnorex.tourismus.livedata.padding.setGone
import com.elnorex.tourismus.livedata.padding.setOnMultiClickPreventionListener
import com.elnorex.tourismus.livedata.padding.setVisible
import com.elnorex.tourismus.livedata.padding.getBackendError
import com.elnorex.tourismus.purchase.adapter.TravelerSummaryAdapter
import com.elnorex.tourismus.purchase.viewmodel.PurchaseProcessViewModel
import java.util.Date
import retrofit2.HttpException

class PurchaseSummaryFragment : Fragment(R.layout.fragment_purchase_summary) {
    /**
     * Resolved lazily on first access, with the store and factory taken from the given provider
     * classes instead of the fragment defaults.
     */
    private val viewModel: PurchaseProcessViewModel by createViewModelLazy(
        PurchaseProcessViewModel::class,
        FragmentViewModelStoreProvider(this),
        FragmentViewModelFactory(this)
    )

    private val TAG: String = PurchaseSummaryFragment::class.java.canonicalName.toString()

    /**
     * The adapter lives as long as the fragment, so it is reattached to each new RecyclerView in
     * onViewCreated and keeps its last traveller list.
     */
    private val adapter = TravelerSummaryAdapter()

    /**
     * Each getter calls requireView() and findViewById on every access, so it throws
     * IllegalStateException before the view is created or after it is destroyed, and repeated use
     * repeats the lookup.
     */
    private val purchaseSummaryRecyclerView get() = requireView().findViewById<RecyclerView>(R.id.purchaseSummaryRecyclerView)
    private val purchaseSummaryPaymentMethodText get() = requireView().findViewById<TextView>(R.id.purchaseSummaryPaymentMethodText)
    private val error_retry_button get() = requireView().findViewById<Button>(R.id.error_retry_button)
    private val purchaseSummaryTermsAndConditionsCheckBox get() = requireView().findViewById<CheckBox>(R.id.purchaseSummaryTermsAndConditionsCheckBox)
    private val purchaseButton get() = requireView().findViewById<Button>(R.id.purchaseButton)
    private val purchaseSummaryLoadingContainer get() = requireView().findViewById<View>(R.id.purchaseSummaryLoadingContainer)
    private val purchaseSummaryErrorContainer get() = requireView().findViewById<View>(R.id.purchaseSummaryErrorContainer)
    private val purchaseSummaryTotalPriceText get() = requireView().findViewById<TextView>(R.id.purchaseSummaryTotalPriceText)
    private val purchaseSummaryBackendMessage get() = requireView().findViewById<TextView>(R.id.purchaseSummaryBackendMessage)
    private val purchaseSummaryMainTravellerText get() = requireView().findViewById<TextView>(R.id.purchaseSummaryMainTravellerText)
    private val purchaseSummaryEmailText get() = requireView().findViewById<TextView>(R.id.purchaseSummaryEmailText)
    private val purchaseSummaryValidFromText get() = requireView().findViewById<TextView>(R.id.purchaseSummaryValidFromText)
    private val purchaseSummaryAmountAndTypeText get() = requireView().findViewById<TextView>(R.id.purchaseSummaryAmountAndTypeText)
    private val purchaseSummaryTermsAndConditionsContainer get() = requireView().findViewById<View>(R.id.purchaseSummaryTermsAndConditionsContainer)
    private val purchaseSummaryTermsAndConditionsText get() = requireView().findViewById<TextView>(R.id.purchaseSummaryTermsAndConditionsText)
    private val error_text_view get() = requireView().findViewById<TextView>(R.id.error_text_view)
    private val errorTextViewCodeId get() = requireView().findViewById<TextView>(R.id.errorTextViewCodeId)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        purchaseSummaryRecyclerView.adapter = adapter

        // Bound to the view's lifecycle, so a recreated view does not add a second observer.
        viewModel.maskedCardNumber.observe(viewLifecycleOwner) {
            purchaseSummaryPaymentMethodText.text = it
        }

        // Retry runs the same offer request as onResume; its outcome reaches the ticketOffer
        // observer below.
        error_retry_button.setOnMultiClickPreventionListener {
            viewModel.ticketOffer.triggerRequest()
        }

        // The checkbox and the terms container apply the same rule, so ticking the box while the
        // offer is loading or failed still leaves the button disabled.
        purchaseSummaryTermsAndConditionsCheckBox.setOnClickListener {
            purchaseButton.isEnabled = purchaseSummaryTermsAndConditionsCheckBox.isChecked && viewModel.ticketOffer.value is ResultOutcome
        }

        viewModel.ticketOffer.observe(viewLifecycleOwner) { outcome ->
            when (outcome) {
                is ReadyState -> {
                    // Before any request has run, only the loading container is shown, without a
                    // fade.
                    purchaseSummaryLoadingContainer.setVisible()
                }
                is LoadingState -> {
                    // The button is disabled as soon as loading starts, so an older offer cannot
                    // be bought while a new one is fetched; the price stays blank until a result
                    // arrives.
                    purchaseButton.isEnabled = false
                    purchaseSummaryLoadingContainer.fadeIn()
                    purchaseSummaryErrorContainer.fadeOut()
                    purchaseSummaryTotalPriceText.text = ""
                }
                is ErrorOutcome -> {
                    purchaseSummaryLoadingContainer.fadeOut()
                    // A dash replaces the price so the error state does not show an empty total.
                    purchaseSummaryTotalPriceText.text = "-"
                    purchaseButton.isEnabled = false
                    showError(outcome.cause)
                }
                is ResultOutcome -> onResult(outcome.data)
            }
        }
    }

    /**
     * Refills every content view from one offer and runs again on each new ResultOutcome; the
     * click listeners set here replace the previous ones rather than adding more.
     */
    private fun onResult(offers: OffersResponse) {
        adapter.setTravelers(offers.prices.map { it.toTravelerModel() })

        // The backend message is optional: a non-null message fades in, and null fades any earlier
        // one out.
        if (offers.message != null) {
            purchaseSummaryBackendMessage.text = offers.message
            purchaseSummaryBackendMessage.fadeIn()
        } else {
            purchaseSummaryBackendMessage.fadeOut()
        }

        purchaseSummaryMainTravellerText.text = offers.buyer.firstName + " " + offers.buyer.lastName
        purchaseSummaryEmailText.text = offers.buyer.email

        // Date and time come from the same validFrom millisecond timestamp, formatted separately
        // with the view model's formatters.
        purchaseSummaryValidFromText.text = getString(
            R.string.purchase_summary_valid_from,
            viewModel.dateFormat.format(Date(offers.validFrom)),
            viewModel.timeFormat.format(Date(offers.validFrom))
        )
        // For example, three prices of a ticket type show "3 x " followed by that type's string
        // resource.
        purchaseSummaryAmountAndTypeText.text = offers.prices.size.toString() + " x " + getString(offers.ticketType.stringRes)
        purchaseSummaryErrorContainer.setGone()
        purchaseSummaryLoadingContainer.setGone()
        purchaseSummaryTotalPriceText.text = offers.totalPrice.formatAsSwissFrank()

        purchaseSummaryTermsAndConditionsContainer.setOnClickListener {
            purchaseSummaryTermsAndConditionsCheckBox.toggle()
            purchaseButton.isEnabled = purchaseSummaryTermsAndConditionsCheckBox.isChecked && viewModel.ticketOffer.value is ResultOutcome
        }
        // The placeholder string receives two anchor tags built from the offer's terms URLs and
        // names; Html.fromHtml turns them into URLSpans, and the cast to Spannable allows extra
        // spans to be added.
        val spannable = Html.fromHtml(
            resources.getString(
                R.string.ticket_purchase_agb_placeholder_text,
                "<a href=\"${offers.termsUrl}\">${offers.termsName}</a>",
                "<a href=\"${offers.termsUrl2}\">${offers.termsName2}</a>"
            )
        ) as Spannable
        val spans = spannable.getSpans(0, spannable.length, URLSpan::class.java)
        // Links stay clickable but are drawn without underline
        for (span in spans) {
            // The override covers exactly each link's start and end, and only clears the underline
            // flag, so the URLSpan still handles taps.
            spannable.setSpan(object : UnderlineSpan() {
                override fun updateDrawState(tp: TextPaint) {
                    tp.isUnderlineText = false
                }
            }, spannable.getSpanStart(span), spannable.getSpanEnd(span), 0)
        }
        purchaseSummaryTermsAndConditionsText.text = spannable
        // LinkMovementMethod makes the URLSpans respond to taps; without it the links render but
        // do nothing.
        purchaseSummaryTermsAndConditionsText.movementMethod = LinkMovementMethod.getInstance()


        purchaseButton.setOnClickListener {
            // This runs only while the button is enabled, and enabling requires a ResultOutcome,
            // so the state is read back as one.
            val ticketOffer = viewModel.ticketOffer.value as ResultOutcome<OffersResponse>
            // timeUntilValid is validFrom minus now in milliseconds; for example, an offer valid
            // one hour ahead logs 3600000, and the value is negative once validity has started.
            AnalyticsTracker.logEvent(
                "Purchase", bundleOf(
                    "price" to ticketOffer.data.totalPriceRappen,
                    "quantity" to ticketOffer.data.prices.size,
                    "product" to ticketOffer.data.ticketType.name,
                    "timeUntilValid" to (ticketOffer.data.validFrom - System.currentTimeMillis())
                )
            )
            // Navigates with the offer given to this onResult call, not the one read above,
            // together with the view model's payment method parameters.
            Navigation.findNavController(it).navigate(
                PurchaseSummaryFragmentDirections.toPurchaseProcess(
                    offers,
                    viewModel.paymentMethodParams
                )
            )
        }
    }

    /**
     * Uses the backend's message, code and retry rule when the failure is an HttpException that
     * getBackendError resolves. Any other failure falls back to a generic message with retry
     * always offered, and either way the error container fades in last.
     */
    @SuppressLint("SetTextI18n")
    private fun showError(e: Throwable) {
        Log.d(TAG, "Error getting offer", e)
        val errorResponse = (e as? HttpException)?.getBackendError(requireContext())
        if (errorResponse != null) {
            error_text_view.text = errorResponse.message

            // Code and id are joined with an underscore; for example, errorCode "A1" and errorId
            // "7" show "A1_7".
            errorTextViewCodeId.text = errorResponse.errorCode + "_" + errorResponse.errorId
            errorTextViewCodeId.setVisible()

            if (!errorResponse.retryAllowed) {
                error_retry_button.setGone()
            } else {
                error_retry_button.setVisible()
            }
        } else {
            error_text_view.setText(R.string.error_getting_offer)
            errorTextViewCodeId.setGone()
            error_retry_button.setVisible()
        }
        purchaseSummaryErrorContainer.fadeIn()
    }

    override fun onResume() {
        super.onResume()
        // The request runs on every resume, not only the first, so returning to this screen
        // refreshes the offer.
        viewModel.ticketOffer.triggerRequest()
        AnalyticsTracker.trackFragmentScreen(this, "PurchaseSummary")
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
