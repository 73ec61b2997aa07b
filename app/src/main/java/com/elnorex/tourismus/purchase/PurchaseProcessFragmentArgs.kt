/*
 * Rebuilds the two required navigation arguments, a ticket offer and payment method parameters,
 * from a Bundle and wraps them in an immutable NavArgs value. fromBundle reads each key in turn
 * with the same three checks: the key must be present, the declared type must be Parcelable or
 * Serializable, and the stored value must not be null. Any failure throws instead of returning a
 * partly filled object.
 */
package com.elnorex.tourismus.purchase

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.elnorex.tourismus.backend.dto.purchase.OffersResponse
import com.elnorex.tourismus.purchase.stripe.PaymentMethodParamsWrapper
import java.io.Serializable

data class PurchaseProcessFragmentArgs(
  val ticketOffer: OffersResponse,
  val paymentMethodParams: PaymentMethodParamsWrapper
) : NavArgs {
  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): PurchaseProcessFragmentArgs {
      // Bundle uses its class loader when unparcelling values, so it is set before any read to let
      // this app's own Parcelable classes be found.
      bundle.classLoader = PurchaseProcessFragmentArgs::class.java.classLoader
      val __ticketOffer : OffersResponse?
      if (bundle.containsKey("ticketOffer")) {
        // The check looks at the declared class, not the stored value, so it gives the same answer
        // on every call.
        if (Parcelable::class.java.isAssignableFrom(OffersResponse::class.java) ||
            Serializable::class.java.isAssignableFrom(OffersResponse::class.java)) {
          __ticketOffer = bundle.get("ticketOffer") as OffersResponse?
        } else {
          throw UnsupportedOperationException(OffersResponse::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }

        // A key that is present but mapped to null is rejected just like a missing key, because
        // the property is non-null.
        if (__ticketOffer == null) {
          throw IllegalArgumentException("Argument \"ticketOffer\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"ticketOffer\" is missing and does not have an android:defaultValue")
      }

      val __paymentMethodParams : PaymentMethodParamsWrapper?
      if (bundle.containsKey("paymentMethodParams")) {
        if (Parcelable::class.java.isAssignableFrom(PaymentMethodParamsWrapper::class.java) ||
            Serializable::class.java.isAssignableFrom(PaymentMethodParamsWrapper::class.java)) {
          __paymentMethodParams = bundle.get("paymentMethodParams") as PaymentMethodParamsWrapper?
        } else {
          throw UnsupportedOperationException(PaymentMethodParamsWrapper::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }

        if (__paymentMethodParams == null) {
          throw IllegalArgumentException("Argument \"paymentMethodParams\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"paymentMethodParams\" is missing and does not have an android:defaultValue")
      }

      return PurchaseProcessFragmentArgs(__ticketOffer, __paymentMethodParams)
    }
  }
}
