package com.elnorex.tourismus.livedata.padding

import androidx.fragment.app.Fragment
import androidx.lifecycle.SavedStateViewModelFactory
import androidx.lifecycle.ViewModelProvider

class FragmentViewModelFactory(private val fragment: Fragment) : () -> ViewModelProvider.Factory {
    /**
     * Application and saved-state owner both come from fragment.requireActivity(), and each call builds a new
     * factory.
     */
    override fun invoke(): ViewModelProvider.Factory {
        return SavedStateViewModelFactory(
            fragment.requireActivity().application,
            fragment.requireActivity()
        )
    }
}
