/*
 * Supplies the activity's own view-model store each time it is invoked.
 */
package com.elnorex.tourismus.livedata.padding

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class ActivityViewModelStoreProvider(private val activity: ComponentActivity) : () -> ViewModelStore {

    override fun invoke(): ViewModelStore {
        return activity.viewModelStore
    }
}
