/*
 * Runs the first purchase step, where the user picks one of two ticket cards plus a validity date
 * and time before moving on to traveller entry. All state sits in PurchaseProcessViewModel: card
 * clicks write ticketType, whose observer restyles both cards; dateSet and timeSet are handed to
 * the pickers and together enable the Next button; priceOverview fills the price labels and caps
 * the date picker. Prices come from a cached PricesOverview while the state is ReadyState, or from
 * a fresh result that is then saved. Every observer is bound to the view lifecycle in
 * onViewCreated.
 */
package com.elnorex.tourismus.purchase

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import androidx.fragment.app.createViewModelLazy
import androidx.navigation.fragment.findNavController
import com.elnorex.tourismus.R
import com.elnorex.tourismus.backend.dto.purchase.PricesOverview
import com.elnorex.tourismus.backend.dto.purchase.TicketType
import com.elnorex.tourismus.common.AnalyticsTracker
import com.elnorex.tourismus.livedata.padding.FragmentViewModelFactory
import com.elnorex.tourismus.livedata.padding.FragmentViewModelStoreProvider
import com.elnorex.tourismus.livedata.padding.formatAsSwissFrank
import com.elnorex.tourismus.livedata.padding.setOnMultiClickPreventionListener
import com.elnorex.tourismus.network.ErrorOutcome
import com.elnorex.tourismus.network.ReadyState
import com.elnorex.tourismus.network.ResultOutcome
import com.elnorex.tourismus.purchase.picker.DateTimePickerDialogFragment
import com.elnorex.tourismus.purchase.picker.TimePickerDialogFragment
import com.elnorex.tourismus.purchase.viewmodel.PurchaseProcessViewModel
import java.math.BigDecimal

class FirstPurchaseStepFragment : Fragment(R.layout.fragment_first_purchase_step) {

    /**
     * Resolved lazily on first access, using a store provider and factory built from this
     * fragment.
     */
    private val viewModel: PurchaseProcessViewModel by createViewModelLazy(
        PurchaseProcessViewModel::class,
        FragmentViewModelStoreProvider(this),
        FragmentViewModelFactory(this)
    )

    /**
     * Reads the current theme, so it only works while the fragment is attached to a context.
     */
    private fun colorOf(colorRes: Int) = resources.getColor(colorRes, requireContext().theme)

    /**
     * Built once and reused, so the date button, the fragment factory and showPrices' setMaxDate
     * all act on the same instance. It is given a callback that opens the time picker.
     */
    private val dateTimePickerDialog by lazy {
        DateTimePickerDialogFragment(
            viewModel.validFrom, viewModel.dateSet, viewModel.timeSet
        ) { showTimePicker() }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // A picker still open when the screen is recreated is rebuilt with this step's values,
        // as it has no constructor without arguments.
        childFragmentManager.fragmentFactory = object : FragmentFactory() {
            override fun instantiate(classLoader: ClassLoader, className: String): Fragment = when (className) {
                DateTimePickerDialogFragment::class.java.name -> dateTimePickerDialog
                // Unlike the date picker, a new time picker is created for each request.
                TimePickerDialogFragment::class.java.name -> TimePickerDialogFragment(viewModel.validFrom, viewModel.timeSet)
                else -> super.instantiate(classLoader, className)
            }
        }
        // Must come after the factory is set, because the child fragments being restored here are
        // created through that factory.
        super.onCreate(savedInstanceState)
    }

    /**
     * Shown under this fragment's own tag in the child manager.
     */
    private fun showTimePicker() {
        TimePickerDialogFragment(viewModel.validFrom, viewModel.timeSet).show(
            childFragmentManager, tag
        )
    }

    /**
     * Uses viewLifecycleOwner and requireView, so it may only be called once the view exists.
     */
    private fun observeViewModel() {
        viewModel.dateText.observe(viewLifecycleOwner) {
            requireView().findViewById<TextView>(R.id.firstStepDateButton).text = it
        }

        viewModel.timeText.observe(viewLifecycleOwner) {
            this.requireView().findViewById<TextView>(R.id.firstStepTimeButton).text = it
        }

        requireView().findViewById<TextView>(R.id.firstStepDateButton)
            .setOnClickListener {
                dateTimePickerDialog.show(childFragmentManager, tag)
            }

        requireView().findViewById<TextView>(R.id.firstStepTimeButton)
            .setOnClickListener {
                showTimePicker()
            }
    }

    private fun ticketCard(type: TicketType): FrameLayout {
        return when (type) {
            // Any type other than ZURICHCARD_24H maps to the 72h card.
            TicketType.ZURICHCARD_24H -> {
                requireView().findViewById(R.id.firstStep24hZurichCard)
            }
            else -> {
                requireView().findViewById(R.id.firstStep72hZurichCard)
            }
        }
    }

    private fun updateTicketCard(type: TicketType, selected: Boolean): FrameLayout {
        val parent = ticketCard(type)

        parent.isSelected = selected

        // Title and adult price switch between white and black; the two children lines switch
        // between two gray shades.
        parent.findViewById<TextView>(R.id.zurichCardTitle).apply {
            setTextColor(colorOf(if (selected) R.color.white else R.color.black))
        }

        parent.findViewById<TextView>(R.id.zurichCardPrice).apply {
            setTextColor(colorOf(if (selected) R.color.white else R.color.black))
        }

        parent.findViewById<TextView>(R.id.zurichCardPriceChildren).apply {
            setTextColor(colorOf(
                if (selected) R.color.gray_zurich_card_selected else R.color.gray
            ))
        }

        parent.findViewById<TextView>(R.id.zurichCardPriceChildrenFree).apply {
            setTextColor(colorOf(
                if (selected) R.color.gray_zurich_card_selected else R.color.gray
            ))
        }

        return parent
    }

    private fun setupTicketCard(view: View, type: TicketType): View {
        view.findViewById<TextView>(R.id.zurichCardTitle).apply {
            setText(type.stringRes)
        }

        // Only writes the type; restyling of the cards is done by the ticketType observer.
        view.setOnClickListener {
            viewModel.ticketType.value = type
        }

        return view
    }

    private fun setupPriceCard(
        view: View,
        adultPrice: BigDecimal,
        childPrice: BigDecimal
    ): View {
        view.findViewById<TextView>(R.id.zurichCardPrice).apply {
            text = adultPrice.formatAsSwissFrank()
        }

        view.findViewById<TextView>(R.id.zurichCardPriceChildren).apply {
            // The formatted child price is joined to the 6-to-16 age label by a single space.
            text = childPrice.formatAsSwissFrank() + " " +
                getString(R.string.first_purchase_step_zurich_card_price_children_6_to_16)
        }

        return view
    }

    private fun updateNextButton() {
        requireView().findViewById<Button>(R.id.firstStepNextButton).apply {
            // Both flags must already hold values when this runs, since !! throws on null; it runs
            // again whenever either flag changes.
            isEnabled = viewModel.dateSet.value!! && viewModel.timeSet.value!!
        }
    }

    private fun showPrices(prices: PricesOverview) {
        // Stops the user from picking a date after the price list expires.
        this.dateTimePickerDialog.setMaxDate(prices.expiryMillis)

        requireView().findViewById<FrameLayout>(R.id.firstStep24hZurichCard).apply {
            setupPriceCard(this, prices.priceAdult24hFrancs, prices.priceChild24hFrancs)
        }

        requireView().findViewById<FrameLayout>(R.id.firstStep72hZurichCard).apply {
            setupPriceCard(this, prices.priceAdult72hFrancs, prices.priceChild72hFrancs)
        }
    }

    override fun onResume() {
        super.onResume()

        // Reports this screen under a fixed analytics name on every resume.
        AnalyticsTracker.trackFragmentScreen(this, "PurchaseChooseProduct")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<FrameLayout>(R.id.firstStep24hZurichCard).apply {
            setupTicketCard(this, TicketType.ZURICHCARD_24H)
        }

        requireView().findViewById<FrameLayout>(R.id.firstStep72hZurichCard).apply {
            setupTicketCard(this, TicketType.ZURICHCARD_72H)
        }

        observeViewModel()

        requireView().findViewById<Button>(R.id.firstStepNextButton)
            .setOnMultiClickPreventionListener {
                // Moves to the traveller entry step once both date and time are set, as the button
                // is disabled otherwise.
                val action = FirstPurchaseStepFragmentDirections.toEnterTravellersFragment()
                this.findNavController().navigate(action)
            }

        // Highlight the chosen card and reset the other one
        viewModel.ticketType.observe(viewLifecycleOwner) {
            this.updateTicketCard(it, true)
            // The card not chosen is reset, so choosing ZURICHCARD_72H selects the 72h card and
            // clears the 24h one.
            updateTicketCard(
                if (it == TicketType.ZURICHCARD_24H) TicketType.ZURICHCARD_72H
                else TicketType.ZURICHCARD_24H,
                false
            )
        }

        viewModel.priceOverview.observe(viewLifecycleOwner) {
            when (it) {
                is ReadyState -> {
                    // With no fresh result yet, shows the prices saved by the last successful
                    // load.
                    val cached = PricesOverview.load(requireContext())
                    showPrices(cached)
                }

                is ResultOutcome<PricesOverview> -> {
                    showPrices(it.data)
                    // Saved only after being shown, so a later ReadyState can show these prices.
                    it.data.save(requireContext())
                }

                is ErrorOutcome -> {
                    // An error is only logged; the cards keep whatever prices they were already
                    // showing.
                    Log.d(
                        this::class.java.canonicalName.toString(),
                        "Error getting zurich card prices",
                        it.cause
                    )
                }
                else -> {}
            }
        }

        // A change to either flag re-checks whether Next may be enabled.
        viewModel.dateSet.observe(viewLifecycleOwner) { this.updateNextButton() }

        viewModel.timeSet.observe(viewLifecycleOwner) { this.updateNextButton() }
    }
}
