/*
 * Shows a bottom sheet whose web view is filled by load with HtmlContent.HOW_IT_WORKS, while a
 * loading view and an error view report progress. Each Outcome from the flow returned by load goes
 * to showContentState, which decides which of the two overlay views is visible. On error, a retry
 * listener calls loadHtmlContent again, which starts a fresh collection.
 */
package com.elnorex.tourismus.bottomSheet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.elnorex.tourismus.R
import com.elnorex.tourismus.binding.HowItWorksBinding
import com.elnorex.tourismus.livedata.padding.setGone
import com.elnorex.tourismus.livedata.padding.load
import com.elnorex.tourismus.livedata.padding.setOnMultiClickPreventionListener
import com.elnorex.tourismus.livedata.padding.setVisible
import com.elnorex.tourismus.network.ErrorOutcome
import com.elnorex.tourismus.network.LoadingState
import com.elnorex.tourismus.network.Outcome
import com.elnorex.tourismus.network.ResultOutcome
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

class HowItWorksFragment : BottomSheetDialogFragment() {
    /**
     * Assigned in onCreateView. Every other member reads it, so none of them may run before the
     * view exists.
     */
    private lateinit var binding: HowItWorksBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = HowItWorksBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.howItWorksCloseButton.setOnMultiClickPreventionListener {
           dismiss()
        }

        loadHtmlContent()
    }

    private fun loadHtmlContent() {
        lifecycleScope.launch {
            // The collection runs in the fragment's lifecycleScope, so it is cancelled when that
            // scope ends. Each call to this method launches a separate coroutine.
            load(binding.howItWorksWebView, HtmlContent.HOW_IT_WORKS).collect { showContentState(it) }
        }
    }

    private fun showContentState(state: Outcome<Unit>) {
        // Only the two overlay views change here, because load fills the web view itself. Any
        // Outcome other than the three handled here leaves the views as they are.
        when (state) {
            is LoadingState -> {
                binding.howItWorksErrorView.setGone()
                binding.howItWorksLoadingView.setVisible()
            }

            is ResultOutcome -> {
                binding.howItWorksErrorView.setGone()
                binding.howItWorksLoadingView.setGone()
            }

            is ErrorOutcome -> {
                binding.howItWorksErrorView.setVisible()
                binding.errorView.errorTextView.setText(R.string.error_data_not_loaded)
                // setOnClickListener replaces any earlier listener, so repeated errors leave the
                // button with exactly one retry listener.
                binding.errorView.errorRetryButton.setOnClickListener(
                    HowItWorksErrorRetryListener(this)
                )
                binding.howItWorksLoadingView.setGone()
            }
            else -> Unit
        }
    }

    private class HowItWorksErrorRetryListener(
        private val fragment: HowItWorksFragment
    ) : View.OnClickListener {
        /**
         * Retrying reruns the whole load, so its new states flow back into showContentState.
         */
        override fun onClick(v: View) {
            fragment.loadHtmlContent()
        }
    }
}
