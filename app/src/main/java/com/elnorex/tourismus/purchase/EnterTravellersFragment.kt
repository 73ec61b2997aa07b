package com.elnorex.tourismus.purchase

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.elnorex.tourismus.R
import com.elnorex.tourismus.common.AnalyticsTracker
import com.elnorex.tourismus.livedata.padding.fadeIn
import com.elnorex.tourismus.livedata.padding.fadeOut
import com.elnorex.tourismus.network.ErrorOutcome
import com.elnorex.tourismus.network.LoadingState
import com.elnorex.tourismus.network.ReadyState
import com.elnorex.tourismus.network.ResultOutcome
import com.elnorex.tourismus.purchase.adapter.TravelerInputAdapter
import com.elnorex.tourismus.purchase.picker.DatePickerDialogFragment
import com.elnorex.tourismus.purchase.viewmodel.PurchaseProcessViewModel

/**
 * Collects traveller details for the purchase flow. The view model is activity-scoped, so entered
 * travellers and the price are shared with the other purchase steps.
 */
class EnterTravellersFragment : Fragment(R.layout.fragment_enter_travellers) {

    private val travellersViewModel by activityViewModels<PurchaseProcessViewModel>()

    /**
     * Created on first use, after the fragment is attached, because the activity-scoped view model
     * needs an activity.
     */
    private val travelerAdapter by lazy {
        TravelerInputAdapter(
            fragmentManager = childFragmentManager,
            data = travellersViewModel.travelers,
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // A birthday picker still open when the screen is recreated is rebuilt for the traveller
        // its arguments name, as it has no constructor without arguments.
        childFragmentManager.fragmentFactory = object : FragmentFactory() {
            override fun instantiate(classLoader: ClassLoader, className: String): Fragment {
                if (className != DatePickerDialogFragment::class.java.name) return super.instantiate(classLoader, className)
                lateinit var picker: DatePickerDialogFragment
                picker = DatePickerDialogFragment(null) { date ->
                    val position = picker.requireArguments().getInt("travelerPosition")
                    travellersViewModel.travelers.value!![position].birthDate = date
                    travelerAdapter.notifyItemChanged(position)
                }
                return picker
            }
        }
        super.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        AnalyticsTracker.trackFragmentScreen(this, "PurchaseTravelerDetails")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Setup adapter for traveler inputs
        requireView().findViewById<RecyclerView>(R.id.enterTravelersRecyclerView).apply {
            adapter = travelerAdapter
        }

        // Revalidate all adapter subviews to activate validation state
        travelerAdapter.resubscribeValidity()

        // Enable next button if adapter indicates a valid form
        travelerAdapter.formValid.observe(viewLifecycleOwner) { valid ->

            // Enable button and automatically refresh total price if form is valid
            requireView().findViewById<Button>(R.id.enterTravelersNextButton).also { button ->
                button.isEnabled = valid
            }

            // The price is only requested for a valid form. An invalid form resets it to
            // ReadyState, which shows "-" in the price label.
            if (valid) {
                travellersViewModel.totalPrice.triggerRequest()
            }
            else {
                travellersViewModel.totalPrice.value = ReadyState
            }
        }

        // Default behavior for add traveler button
        requireView().findViewById<TextView>(R.id.enterTravelersAddAdditionalButton)
            .setOnClickListener {
                travelerAdapter.addTraveler()
            }

        // Observe associated ticket type to change title text
        travellersViewModel.ticketType.observe(viewLifecycleOwner) { ticketType ->
            requireView().findViewById<TextView>(R.id.enterTravelersTitle)
                .setText(ticketType.stringRes)
        }

        // Hide add traveler button when there are already 9 travellers entered
        travellersViewModel.travelers.observe(viewLifecycleOwner) { travelers ->

            requireView().findViewById<TextView>(R.id.enterTravelersAmountText)
                .text = "${travelers.size} x"

            // Nine travellers is the maximum. The button reappears once the count drops below
            // nine.
            requireView().findViewById<TextView>(R.id.enterTravelersAddAdditionalButton)
                .visibility = if (travelers.size < 9) View.VISIBLE else View.GONE
        }

        // Default behavior for next steps button
        requireView().findViewById<Button>(R.id.enterTravelersNextButton)
            .setOnClickListener {
                // Validity is checked again here, so navigation does not depend only on the
                // button's enabled state.
                if (travelerAdapter.formValid.value == true) {
                    val action = EnterTravellersFragmentDirections
                        .toPaymentMethodFragment()

                    // Navigate to the next purchase step
                    findNavController().navigate(action)
                }
            }

        // Observe total price to update UI
        travellersViewModel.totalPrice.observe(viewLifecycleOwner) { totalPrice ->
            val totalPriceLabel = requireView().findViewById<TextView>(R.id.enterTravelersTotalPrice)
            val loadingSpinner = requireView().findViewById<ProgressBar>(R.id.enterTravelersTotalPriceProgressBar)
            // ReadyState, ErrorOutcome and ResultOutcome fall through to hide the spinner. The
            // other branches return early and leave it visible or unchanged.
            when (totalPrice) {
                is ReadyState -> {
                    totalPriceLabel.text = "-"
                }
                is LoadingState -> {
                    // Show loading indicator
                    loadingSpinner.fadeIn()
                    totalPriceLabel.text = ""
                    return@observe
                }
                is ErrorOutcome -> {
                    // The failure is only logged. The user sees "-", the same as when no price has
                    // been requested.
                    Log.d(javaClass.canonicalName.toString(), "Error getting total price", totalPrice.cause)
                    totalPriceLabel.text = "-"
                }
                is ResultOutcome -> {
                    totalPriceLabel.text = totalPrice.data
                }
                else -> {
                    // Any other state leaves both the label and the spinner untouched.
                    return@observe
                }
            }

            // Activate price view and hide loading indicator on success and error
            loadingSpinner.fadeOut()
        }
    }
}
