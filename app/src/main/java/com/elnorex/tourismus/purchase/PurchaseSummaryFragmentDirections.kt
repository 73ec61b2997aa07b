/*
 * Builds the navigation action from the purchase summary screen to the purchase process screen,
 * carrying the chosen offer and the payment method parameters as arguments. Callers get the action
 * only through the companion factory, which returns it as plain NavDirections. The navigation
 * component then reads the action id and the Bundle from getArguments. Each argument is stored as
 * Parcelable if its declared class implements that, otherwise as Serializable, otherwise building
 * the Bundle throws. Two actions are equal when both carried values are equal.
 */
package com.elnorex.tourismus.purchase

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.elnorex.tourismus.R
import com.elnorex.tourismus.backend.dto.purchase.OffersResponse
import com.elnorex.tourismus.purchase.stripe.PaymentMethodParamsWrapper
import java.io.Serializable

class PurchaseSummaryFragmentDirections {
  private class ToPurchaseProcessAction(
    private val ticketOffer: OffersResponse,
    private val paymentMethodParams: PaymentMethodParamsWrapper
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_purchaseSummaryFragment_to_purchaseProcessFragment

    override fun getArguments(): Bundle {
      val result = Bundle()
      // The check is made on the declared class, not the runtime object, so the same branch is
      // taken for every call, and the Parcelable branch wins when a class implements both.
      if (Parcelable::class.java.isAssignableFrom(OffersResponse::class.java)) {
        // The Bundle keys are the argument names the receiving screen has to read back.
        result.putParcelable("ticketOffer", this.ticketOffer as Parcelable)
      } else if (Serializable::class.java.isAssignableFrom(OffersResponse::class.java)) {
        result.putSerializable("ticketOffer", this.ticketOffer as Serializable)
      } else {
        // This is thrown when the Bundle is built, not when the action is created, so a bad
        // argument type fails at navigation time.
        throw UnsupportedOperationException(OffersResponse::class.java.name +
            " must implement Parcelable or Serializable or must be an Enum.")
      }
      if (Parcelable::class.java.isAssignableFrom(PaymentMethodParamsWrapper::class.java)) {
        result.putParcelable("paymentMethodParams", this.paymentMethodParams as Parcelable)
      } else if (Serializable::class.java.isAssignableFrom(PaymentMethodParamsWrapper::class.java)) {
        result.putSerializable("paymentMethodParams", this.paymentMethodParams as Serializable)
      } else {
        throw UnsupportedOperationException(PaymentMethodParamsWrapper::class.java.name +
            " must implement Parcelable or Serializable or must be an Enum.")
      }
      return result
    }

    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      // Exact class comparison, so a subclass instance is never equal to this action.
      if (other == null || other::class != this::class) return false

      other as ToPurchaseProcessAction

      if (ticketOffer != other.ticketOffer) return false
      if (paymentMethodParams != other.paymentMethodParams) return false

      return true
    }

    /**
     * Combines both hashes with the usual factor of 31, consistent with equals comparing exactly
     * these two fields.
     */
    override fun hashCode(): Int = ticketOffer.hashCode() * 31 + paymentMethodParams.hashCode()

    override fun toString(): String = "ActionPurchaseSummaryFragmentToPurchaseProcessFragment(ticketOffer=$ticketOffer, paymentMethodParams=$paymentMethodParams)"
  }

  companion object {
    fun toPurchaseProcess(ticketOffer: OffersResponse, paymentMethodParams: PaymentMethodParamsWrapper): NavDirections = ToPurchaseProcessAction(ticketOffer, paymentMethodParams)
  }
}
