/*
 * Shows a transport bottom sheet: a fixed image, titles and description from resources, HTML
 * loaded into a web view through load with HtmlContent.TRANSPORT, and a sticky bottom button that
 * opens a link in a browser. Each state from the flow goes to showContentState, which toggles the
 * loading and error overlays. On error, a retry listener calls loadHtmlContent again, which starts
 * a fresh collection.
 */
package com.elnorex.tourismus.bottomSheet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.elnorex.tourismus.R
import com.elnorex.tourismus.binding.StaticContentBinding
import com.elnorex.tourismus.livedata.padding.setGone
import com.elnorex.tourismus.livedata.padding.load
import com.elnorex.tourismus.livedata.padding.openBrowserOnClick
import com.elnorex.tourismus.livedata.padding.setVisible
import com.elnorex.tourismus.network.ErrorOutcome
import com.elnorex.tourismus.network.LoadingState
import com.elnorex.tourismus.network.Outcome
import com.elnorex.tourismus.network.ResultOutcome
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

class TransportFragment : BottomSheetDialogFragment() {
    /**
     * Assigned in onCreateView. onViewCreated and the loading methods read it, so they must not
     * run before the view is created.
     */
    private lateinit var binding: StaticContentBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = StaticContentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.fragmentStaticContentCloseButton.setOnClickListener {
            dismiss()
        }

        binding.fragmentStaticContentImage.setImageResource(R.drawable.web_elnorex_tram)
        binding.fragmentStaticContentTitleType.setText(R.string.transport_page_title)
        binding.fragmentStaticContentTitle.setText(R.string.transport_title)
        binding.fragmentStaticContentDescription.setText(R.string.transport_description)

        // The sticky container is made visible explicitly here. Without this call it keeps
        // whatever visibility the shared layout gives it, and the button would not be reachable.
        binding.fragmentStaticContentStickyBottomContainer.setVisible()
        binding.fragmentStaticContentStickyBottomButton.setText(R.string.transport_fahrplan_link_button_title)
        // getString resolves the link once, at setup. requireContext throws IllegalStateException
        // if the fragment is detached, but it is attached during onViewCreated.
        binding.fragmentStaticContentStickyBottomButton.openBrowserOnClick(getString(R.string.transport_fahrplan_link), requireContext())

        loadHtmlContent()
    }

    private fun loadHtmlContent() {
        lifecycleScope.launch {
            // Launched in lifecycleScope, so the collection is cancelled with the fragment's
            // lifecycle. Each retry launches another coroutine.
            load(binding.fragmentStaticContentWebView, HtmlContent.TRANSPORT).collect { showContentState(it) }
        }
    }

    private fun showContentState(state: Outcome<Unit>) {
        // Only the overlays change here, because load updates the web view. An Outcome other than
        // LoadingState, ResultOutcome or ErrorOutcome leaves visibility as it is.
        when (state) {
            is LoadingState -> {
                binding.staticContentErrorView.setGone()
                binding.loadingView.setVisible()
            }

            is ResultOutcome -> {
                binding.staticContentErrorView.setGone()
                binding.loadingView.setGone()
            }

            is ErrorOutcome -> {
                binding.staticContentErrorView.setVisible()
                binding.errorView.errorTextView.setText(R.string.error_data_not_loaded)
                // The retry listener is reset on every error. Because setOnClickListener replaces
                // the old one, the button always holds a single handler.
                binding.errorView.errorRetryButton.setOnClickListener(
                    TransportErrorRetryListener(this)
                )
                binding.loadingView.setGone()
            }
            else -> Unit
        }

    }

    /**
     * Nested without inner, so it holds the fragment it was given rather than an implicit outer
     * reference. Through that reference it calls the fragment's private loadHtmlContent.
     */
    private class TransportErrorRetryListener(
        private val fragment: TransportFragment
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            // Restarts the load, so new states reach showContentState again and update the
            // overlays.
            fragment.loadHtmlContent()
        }
    }
}
