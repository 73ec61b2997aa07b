package com.elnorex.tourismus.livedata.padding

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class FragmentViewModelStoreProvider(private val fragment: Fragment) : () -> ViewModelStore {

    /**
     * The store comes from fragment.p1(), not from the fragment itself.
     */
    override fun invoke(): ViewModelStore {
        return fragment.p1().viewModelStore
    }
}
