/*
 * Supplies a saved-state view-model factory tied to an activity's application and saved-state
 * registry; each invocation builds a new factory.
 */
package com.elnorex.tourismus.livedata.padding

import androidx.activity.ComponentActivity
import androidx.lifecycle.SavedStateViewModelFactory
import androidx.lifecycle.ViewModelProvider

class ActivityViewModelFactory(private val activity: ComponentActivity) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        return SavedStateViewModelFactory(activity.application, activity)
    }
}
