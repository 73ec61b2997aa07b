/*
 * Holds an offer payload that Moshi builds from JSON and that Android can pass between components
 * as a Parcelable. The JSON key "totalPrice" lands in the Int totalPriceRappen, and totalPrice
 * turns it into a BigDecimal through centsToBigDecimal. writeToParcel writes the fields in a fixed
 * order and ParcelCreator reads them back in that same order, with the prices list preceded by its
 * count, so the two must always change together.
 */
package com.elnorex.tourismus.backend.dto.purchase

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.elnorex.tourismus.livedata.padding.centsToBigDecimal
import java.math.BigDecimal

@JsonClass(generateAdapter = true)
data class OffersResponse(
    @Json(name = "totalPrice")
    val totalPriceRappen: Int,
    val prices: List<TravelerOffer>,
    val email: String,
    val buyer: Buyer,
    val validFrom: Long,
    val ticketType: TicketType,
    val termsUrl: String,
    val termsName: String,
    val termsUrl2: String,
    val termsName2: String,
    val message: String?,
    val blob: String?
) : Parcelable {

    /**
     * Computed on every access and never stored, so it is neither parceled nor written to JSON;
     * only totalPriceRappen travels.
     */
    val totalPrice: BigDecimal
        get() = totalPriceRappen.centsToBigDecimal()

    class ParcelCreator : Parcelable.Creator<OffersResponse> {
        // Arguments are read in exactly the order writeToParcel writes them; the non-null
        // assertions hold because writeToParcel writes only non-null values for those fields, and
        // only message and blob may come back null.
        override fun createFromParcel(parcel: Parcel) = OffersResponse(
            parcel.readInt(),
            mutableListOf<TravelerOffer>().apply {
                // The count written before the list decides how many entries are read; each nested
                // createFromParcel uses up its own fields from the same parcel.
                repeat(parcel.readInt()) {
                    add(TravelerOffer.CREATOR.createFromParcel(parcel))
                }
            },
            parcel.readString()!!,
            Buyer.CREATOR.createFromParcel(parcel),
            parcel.readLong(),
            TicketType.valueOf(parcel.readString()!!),
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString(),
            parcel.readString()
        )

        override fun newArray(size: Int): Array<out OffersResponse?> = arrayOfNulls(size)
    }


    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(totalPriceRappen)
        // The size goes first so the reader knows how many TravelerOffer records follow.
        dest.writeInt(prices.size)
        prices.forEach {
            it.writeToParcel(dest, 0)
        }
        dest.writeString(email)
        buyer.writeToParcel(dest, 0)
        dest.writeLong(validFrom)
        // The enum is stored by its name, and ParcelCreator rebuilds it with TicketType.valueOf,
        // which throws on a name that is not a constant.
        dest.writeString(ticketType.name)
        dest.writeString(termsUrl)
        dest.writeString(termsName)
        dest.writeString(termsUrl2)
        dest.writeString(termsName2)
        dest.writeString(message)
        dest.writeString(blob)
    }

    companion object {

        /**
         * JvmField exposes CREATOR as a static field, which is where Android's Parcelable
         * machinery looks for it.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<OffersResponse> = ParcelCreator()
    }
}
