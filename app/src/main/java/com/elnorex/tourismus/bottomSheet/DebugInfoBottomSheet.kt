/*
 * Shows a dismissible bottom sheet that lists fixed build details and the backend address as plain
 * text. The binding is inflated in onCreateView, which runs first, and onViewCreated then uses it
 * to wire the close button and fill the text view.
 */
package com.elnorex.tourismus.bottomSheet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.elnorex.tourismus.binding.DebugInfoBinding
import com.elnorex.tourismus.livedata.padding.setOnMultiClickPreventionListener
import com.elnorex.tourismus.network.backendUrl
import com.elnorex.tourismus.repository.TICKET_SHOP_URL

class DebugInfoBottomSheet : BottomSheetDialogFragment()
{
    private lateinit var binding: DebugInfoBinding

    override fun onCreateView (inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View
    {
        binding = DebugInfoBinding.inflate(inflater, container, false)

        return binding.root
    }

    /**
     * mapOf keeps insertion order, so the lines appear as listed. Each line has the form key:
     * value, and the lines are separated by newlines. The base URL is the only entry computed when
     * the method is called.
     */
    private fun buildDebugInfo () = mapOf(
        "Application ID" to "com.elnorex.tourismus",
        "Environment" to "production",
        "Base URL" to backendUrl(TICKET_SHOP_URL),
        "Version" to "1.2"
    ).map { (key, value) -> "$key: $value" }.joinToString("\n")

    override fun onViewCreated (view: View, savedInstanceState: Bundle?)
    {
        super.onViewCreated(view, savedInstanceState)

        // Repeated fast taps go through the multi-click prevention listener instead of a plain
        // click listener.
        binding.debugInfoCloseButton.setOnMultiClickPreventionListener {
            dismiss()
        }

        binding.debugInfoTextView.text = buildDebugInfo()
    }

    override fun onDestroyView ()
    {
        super.onDestroyView()
    }
}
