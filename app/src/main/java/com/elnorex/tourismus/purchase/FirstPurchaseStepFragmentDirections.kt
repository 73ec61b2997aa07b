/*
 * Supplies the argument-free navigation action that leads from the first purchase step to the
 * traveller entry step.
 */
package com.elnorex.tourismus.purchase

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.elnorex.tourismus.R

class FirstPurchaseStepFragmentDirections private constructor() {
  companion object {
    fun toEnterTravellersFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_firstPurchaseStepFragment_to_enterTravellersFragment)
  }
}
