/*
 * Supplies the argument-free navigation action that leads from the payment method step to the
 * purchase summary step.
 */
package com.elnorex.tourismus.purchase

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.elnorex.tourismus.R

class PaymentMethodFragmentDirections private constructor() {
  companion object {
    fun toPurchaseSummaryFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_paymentMethodFragment_to_purchaseSummaryFragment)
  }
}
