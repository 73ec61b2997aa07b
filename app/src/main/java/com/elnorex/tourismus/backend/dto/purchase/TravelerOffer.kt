/*
 * Holds one traveler's offer as decoded from JSON, passes it between Android components as a
 * Parcelable and converts it into a TravelerModel. The parcel layout is positional. writeToParcel
 * writes price, first name, last name, birthday and gender name in that order, and CREATOR reads
 * them back in the same order, so the two must change together.
 */
package com.elnorex.tourismus.backend.dto.purchase

import android.os.Parcel
import android.os.Parcelable
import android.util.Log
import com.squareup.moshi.JsonClass
import com.elnorex.tourismus.livedata.padding.centsToBigDecimal
import com.elnorex.tourismus.purchase.model.TravelerModel
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone

@JsonClass(generateAdapter = true)
data class TravelerOffer (
    val price: Int,
    val firstName: String,
    val lastName: String,
    val birthday: String,
    val gender: Gender
) : Parcelable
{
    companion object
    {
        @JvmField
        val CREATOR = object : Parcelable.Creator<TravelerOffer>
        {
            // Throws if any string slot reads back as null. Gender.valueOf throws
            // IllegalArgumentException when the stored name matches no constant.
            override fun createFromParcel (parcel: Parcel) = TravelerOffer(
                price = parcel.readInt(),
                firstName = parcel.readString()!!,
                lastName = parcel.readString()!!,
                birthday = parcel.readString()!!,
                gender = Gender.valueOf(parcel.readString()!!)
            )

            override fun newArray (size: Int) = arrayOfNulls<TravelerOffer>(size)
        }
    }

    fun toTravelerModel(): TravelerModel
    {
        val travelerModel = TravelerModel()
        travelerModel.firstName = this.firstName
        travelerModel.lastName = this.lastName
        // A single M or d also accepts two-digit fields, so both 1990-5-7 and 1990-05-07 parse. A
        // birthday that fails to parse is logged at debug level and leaves birthDate null rather
        // than failing the whole conversion.
        val sdf = SimpleDateFormat("yyyy-M-d")
        sdf.timeZone = TimeZone.getTimeZone("Europe/Zurich")
        val date: Date? = try
        {
            sdf.parse(this.birthday)
        }
        catch (ex: Exception)
        {
            Log.d(TravelerModel::class.java.canonicalName.toString(), "Expected different date format", ex)
            null
        }
        travelerModel.birthDate = date
        // The integer price is turned into a BigDecimal by centsToBigDecimal, and the other fields
        // are copied unchanged.
        travelerModel.price = this.price.centsToBigDecimal()
        travelerModel.gender = this.gender
        return travelerModel
    }

    override fun describeContents () = 0

    override fun writeToParcel (parcel: Parcel, flags: Int): Unit = with(parcel) {
        writeInt(price)
        writeString(firstName)
        writeString(lastName)
        writeString(birthday)
        writeString(gender.name)
    }
}
