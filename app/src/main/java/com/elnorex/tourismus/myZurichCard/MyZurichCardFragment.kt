/*
 * Shows the user's tickets in a list that stays current while the screen is in the foreground,
 * along with buttons that open help, archive and privacy pages, and an imprint page rendered in a
 * WebView. When the view is created, it binds the views and wires up the buttons. It also observes
 * the ticket request to fill the adapter and toggle the empty-state message, and starts the
 * imprint load, whose states drive the loading and error views. onResume re-requests the tickets
 * and starts a coroutine that waits for the next minute boundary, then rebinds the rows every
 * minute; onPause cancels that coroutine.
 */
package com.elnorex.tourismus.myZurichCard

import android.os.Bundle
import android.view.View
import android.webkit.WebView
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.elnorex.tourismus.R
import com.elnorex.tourismus.binding.MyZurichCardBinding
import com.elnorex.tourismus.bottomSheet.DebugInfoBottomSheet
import com.elnorex.tourismus.bottomSheet.HtmlContent
import com.elnorex.tourismus.common.SpacingItemDecoration
import com.elnorex.tourismus.livedata.padding.load
import com.elnorex.tourismus.livedata.padding.setOnMultiClickPreventionListener
import com.elnorex.tourismus.livedata.padding.setGone
import com.elnorex.tourismus.livedata.padding.setOnMultiTapListener
import com.elnorex.tourismus.livedata.padding.setVisible
import com.elnorex.tourismus.livedata.padding.startPurchaseHostActivity
import com.elnorex.tourismus.network.ErrorOutcome
import com.elnorex.tourismus.network.LoadingState
import com.elnorex.tourismus.network.Outcome
import com.elnorex.tourismus.network.RequestLiveData
import com.elnorex.tourismus.network.ResultOutcome
import com.elnorex.tourismus.repository.TicketRepository
import java.time.Duration
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

class MyZurichCardFragment : Fragment(R.layout.fragment_my_zurich_card) {
    /**
     * Lazy because requireContext() only works once the fragment is attached, not while its fields
     * are being initialized.
     */
    private val ticketDao by lazy { TicketRepository.get(requireContext()).ticketDao }
    private val adapter = TicketAdapter()
    /**
     * Holds the per-minute refresh coroutine so that onPause and onResume can cancel it and no two
     * loops ever run at once.
     */
    private var resumeJob: Job? = null
    /**
     * Created on first access, which comes from onViewCreated or onResume; each triggerRequest
     * reruns the DAO query in lifecycleScope.
     */
    private val validTickets by lazy {
        RequestLiveData(lifecycleScope) { ticketDao.getAllTickets() }
    }

    private lateinit var binding: MyZurichCardBinding

    private fun setupNavigationButtons() {
        val navController = findNavController()
        val actions = MyZurichCardFragmentDirections

        // How it works
        requireView().findViewById<View>(R.id.myZurichCardHowItWorksButton).setOnMultiClickPreventionListener {
            navController.navigate(actions.openWebView(HtmlContent.HOW_IT_WORKS))
        }

        // Archive
        requireView().findViewById<View>(R.id.myZurichCardArchiveButton).setOnMultiClickPreventionListener {
            navController.navigate(actions.openArchive())
        }

        // Data Protection
        requireView().findViewById<View>(R.id.myZurichCardPrivacyButton).setOnMultiClickPreventionListener {
            navController.navigate(actions.openWebView(HtmlContent.DATA_PROTECTION))
        }
    }

    private fun loadImprintHtml() {
        lifecycleScope.launch {
            load(requireView().findViewById<WebView>(R.id.myZurichCardImprint), HtmlContent.IMPRINT).collect(::showStateView)
        }
    }

    /**
     * Maps the imprint load state onto the error and loading views; binding must already be
     * assigned, which onViewCreated does before calling loadImprintHtml.
     */
    private fun showStateView(state: Outcome<Unit>) = with(binding) {
        when (state) {
            is LoadingState -> {
                myZurichCardErrorView.isGone = true
                loadingView.isVisible = true
            }

            is ErrorOutcome -> {
                myZurichCardErrorView.isVisible = true
                errorView.errorTextView.setText(R.string.error_data_not_loaded)
                // Retry launches a fresh collection of the imprint load, which feeds its states
                // back into this method.
                errorView.errorRetryButton.setOnClickListener { loadImprintHtml() }
            }

            is ResultOutcome -> {
                myZurichCardErrorView.isGone = true
            }

            else -> {
                myZurichCardErrorView.isGone = true
            }
        }

        // Hides the loading view for every non-loading state, including errors, which the
        // ErrorOutcome branch relies on.
        loadingView.isGone = state !is LoadingState
    }

    private fun showNoValidCardsMessage() =
        binding.myZurichCardNoValidCards.setVisible()

    /**
     * Rebinds every row so time-dependent content refreshes, then suspends and calls itself again;
     * the loop ends only when its coroutine is cancelled.
     */
    private suspend fun updateRecyclerViewItemsEvery(interval: Duration) {
        if (adapter.tickets.isNotEmpty()) {
            adapter.notifyItemRangeChanged(0, adapter.tickets.size)
            // When a ticket is no longer valid, the ticket list is requested again, so the
            // observer in onViewCreated can replace the adapter contents.
            if (adapter.tickets.any { !it.isValid() }) {
                validTickets.triggerRequest()
            }
        }

        delay(interval.toMillis())
        updateRecyclerViewItemsEvery(interval)
    }

    override fun onPause() {
        resumeJob?.cancel()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        validTickets.triggerRequest()

        // Cancels any previous loop before starting a new one, so repeated resumes never stack
        // refresh coroutines.
        resumeJob?.cancel()
        resumeJob = lifecycleScope.launch {
            // Wait for the start of the next full minute, then refresh once per minute
            val now = Duration.ofMillis(System.currentTimeMillis())
            // Example: at 45 seconds past the minute the first delay is 15 s; exactly on the
            // minute it waits a full 60 s.
            val secondsPastMinute = now.seconds % 60

            delay(Duration.ofSeconds(60).minusSeconds(secondsPastMinute).toMillis())
            updateRecyclerViewItemsEvery(Duration.ofMinutes(1))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = MyZurichCardBinding.bind(view)

        binding.myZurichCardBuyButton.setOnMultiClickPreventionListener {
            requireActivity().startPurchaseHostActivity()
        }

        // Hidden: five clicks within five seconds show the debug bottom sheet
        binding.myZurichCardCurrentPurchases.setOnMultiTapListener(5, 5000L) {
            DebugInfoBottomSheet().show(childFragmentManager, tag)
        }

        // getDimension returns pixels as a float; toInt truncates the fraction.
        val spacingBaseline = resources.getDimension(R.dimen.baseline).toInt()

        binding.myZurichCardRecyclerView.apply {
            addItemDecoration(SpacingItemDecoration(bottom = spacingBaseline, between = spacingBaseline))

            // The qualifier is needed because, inside apply, adapter would refer to the
            // RecyclerView's own property.
            adapter = this@MyZurichCardFragment.adapter
        }

        // Only ResultOutcome updates the list; loading and error outcomes leave the current
        // tickets and message unchanged.
        validTickets.observe({ viewLifecycleOwner.lifecycle }) { outcome ->
            when (outcome) {
                is ResultOutcome -> {
                    adapter.tickets = outcome.data
                    // An empty result shows the no-valid-cards message and a non-empty one hides
                    // it, so the message always matches the latest result.
                    if (outcome.data.isNotEmpty()) {
                        binding.myZurichCardNoValidCards.setGone()
                    } else {
                        showNoValidCardsMessage()
                    }
                }

                else -> Unit
            }
        }

        setupNavigationButtons()
        // Must run after binding is set, because every state it collects goes through
        // showStateView.
        loadImprintHtml()
        setupPlaceholder()
    }

    private fun setupPlaceholder() {

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
