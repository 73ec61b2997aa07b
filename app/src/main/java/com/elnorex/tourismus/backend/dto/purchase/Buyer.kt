/*
 * Holds a buyer's name, email and optional gender so it can be sent as JSON through its Moshi
 * adapter and passed between Android components as a Parcel. A Parcel carries no field names, so
 * writeToParcel and createFromParcel must handle the fields in the same order.
 */
package com.elnorex.tourismus.backend.dto.purchase

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Buyer(
    val firstName: String,
    val lastName: String,
    val email: String,
    val gender: Gender?
): Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(firstName)
        writeString(lastName)
        writeString(email)
        // Presence flag followed by the enum name, if any
        if (gender != null) {
            writeInt(1)
            writeString(gender.name)
        } else writeInt(0)
    }

    companion object CREATOR : Parcelable.Creator<Buyer> {
        override fun createFromParcel(source: Parcel) = with(source) {
            // Reads fields in the order they were written. The !! calls rely on the writer having
            // stored non-null strings. A gender flag of 0 means no name string follows.
            Buyer(
                firstName = readString()!!,
                lastName = readString()!!,
                email = readString()!!,
                gender = if (readInt() != 0) Gender.valueOf(readString()!!) else null
            )
        }

        override fun newArray(size: Int) = arrayOfNulls<Buyer>(size)
    }
}
