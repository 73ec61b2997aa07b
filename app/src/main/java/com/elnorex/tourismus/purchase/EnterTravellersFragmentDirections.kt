/*
 * Supplies the argument-free navigation action that leads from the traveller entry step to the
 * payment method step.
 */
package com.elnorex.tourismus.purchase

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.elnorex.tourismus.R

class EnterTravellersFragmentDirections private constructor() {
  companion object {
    fun toPaymentMethodFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_enterTravellersFragment_to_paymentMethodFragment)
  }
}
