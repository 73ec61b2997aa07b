/*
 * Shows HTML content from the fragment arguments in a WebView, with a loading view and an error
 * view that has a retry button. onViewCreated binds the layout and starts loading. load emits
 * Outcome states, and renderState turns each one into visibility changes.
 */
package com.elnorex.tourismus.bottomSheet

import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.elnorex.tourismus.R
import com.elnorex.tourismus.binding.WebViewFragmentBinding
import com.elnorex.tourismus.livedata.padding.load
import com.elnorex.tourismus.network.ErrorOutcome
import com.elnorex.tourismus.network.LoadingState
import com.elnorex.tourismus.network.Outcome
import com.elnorex.tourismus.network.ResultOutcome
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

class WebViewFragment() : Fragment(R.layout.fragment_web_view)
{
    /**
     * The value is read on first access. A missing arguments bundle, or a value of another type
     * under the key, fails only when loading starts, not when the fragment is constructed.
     */
    private val htmlContent: HtmlContent by lazy {
        requireArguments().getSerializable("KEY_HTML_CONTENT") as HtmlContent
    }

    private lateinit var binding: WebViewFragmentBinding

    private fun loadHtmlContent ()
    {
        // Collection runs in the fragment's lifecycleScope. Each retry launches another collection
        // of a fresh load flow.
        lifecycleScope.launch {
            load(binding.webView, htmlContent).collect {
                renderState(it)
            }
        }
    }

    private fun renderState (state: Outcome<Unit>)
    {
        // An Outcome of any other type leaves the views unchanged.
        when (state)
        {
            is LoadingState  ->
            {
                binding.webViewFragmentErrorView.isVisible = false
                binding.loadingView.isVisible = true
            }
            is ErrorOutcome  ->
            {
                binding.webViewFragmentErrorView.visibility = View.VISIBLE
                binding.errorView.errorTextView.setText(R.string.error_data_not_loaded)
                // The retry listener is set again every time an error state arrives.
                binding.errorView.errorRetryButton.setOnClickListener { loadHtmlContent() }
                binding.loadingView.isVisible = false
            }
            is ResultOutcome ->
            {
                binding.webViewFragmentErrorView.isVisible = false
                binding.loadingView.isVisible = false
            }
            else -> Unit
        }
    }

    override fun onViewCreated (view: View, savedInstanceState: Bundle?)
    {
        super.onViewCreated(view, savedInstanceState)
        // The binding must be set before loadHtmlContent, because renderState reads it for every
        // emitted state.
        binding = WebViewFragmentBinding.bind(view)
        loadHtmlContent()
    }

    override fun onDestroyView ()
    {
        super.onDestroyView()
    }
}
