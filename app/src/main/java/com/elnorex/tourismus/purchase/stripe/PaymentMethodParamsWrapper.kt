/*
 * Carries card number, expiry and CVC through a Parcel and turns them into the Stripe card
 * parameters for creating a payment method. writeToParcel writes number, month, year and CVC in
 * that order, and CREATOR reads them back in the same order.
 */
package com.elnorex.tourismus.purchase.stripe

import android.os.Parcel
import android.os.Parcelable
import com.stripe.android.model.PaymentMethodCreateParams

data class PaymentMethodParamsWrapper(
    val number: String?,
    val expiryMonth: Int?,
    val expiryYear: Int?,
    val cvc: String?
) : Parcelable {

    /**
     * Null fields are handed to the builder unchanged.
     */
    fun toCardParams(): PaymentMethodCreateParams.Card {
        return PaymentMethodCreateParams.Card
            .Builder()
            .setNumber(number)
            .setExpiryMonth(expiryMonth)
            .setExpiryYear(expiryYear)
            .setCvc(cvc)
            .build()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(number)
        // each nullable number is preceded by a presence flag
        this.expiryMonth?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: run {
            parcel.writeInt(0)
        }
        this.expiryYear?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: run {
            parcel.writeInt(0)
        }
        parcel.writeString(cvc)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PaymentMethodParamsWrapper> {
        override fun createFromParcel(parcel: Parcel): PaymentMethodParamsWrapper {
            return PaymentMethodParamsWrapper(
                parcel.readString(),
                if (parcel.readInt() != 0) parcel.readInt() else null,
                if (parcel.readInt() != 0) parcel.readInt() else null,
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<PaymentMethodParamsWrapper?> {
            return arrayOfNulls(size)
        }
    }
}
