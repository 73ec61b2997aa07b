/*
 * Holds one traveler's purchase-form input, publishes whether it is complete through the validity
 * LiveData, and converts it to the backend Traveler DTO. Each field setter recomputes validity,
 * but the name and gender setters do so only when the field moves between filled and empty. The
 * model is Parcelable, and writeToParcel and the Parcel constructor must read and write the same
 * fields in the same order.
 */
package com.elnorex.tourismus.purchase.model

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.elnorex.tourismus.R
import com.elnorex.tourismus.backend.dto.purchase.Gender
import com.elnorex.tourismus.backend.dto.purchase.Traveler
import com.elnorex.tourismus.common.ValueLiveData
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone

class TravelerModel() : Parcelable {

    /**
     * Switching from one Gender to another skips updateValidity; that is harmless because validity
     * only checks gender != null.
     */
    var gender: Gender? = null
        set(value) {
            val oldHasValue = field != null
            field = value
            val newHasValue = value != null
            //only update if hasValue changed to save unnecessary re-computations
            if (oldHasValue != newHasValue) {
                updateValidity()
            }
        }

    /**
     * isFilled treats blank text as empty, so "Ann" to "   " triggers a recompute while "Ann" to
     * "Anna" does not.
     */
    var firstName: String? = null
        set(value) {
            val oldHasValue = isFilled(field)
            field = value
            val newHasValue = isFilled(value)
            //only update if hasValue changed to save unnecessary re-computations
            if (oldHasValue != newHasValue) {
                updateValidity()
            }
        }

    var lastName: String? = null
        set(value) {
            val oldHasValue = isFilled(field)
            field = value
            val newHasValue = isFilled(value)
            //only update if hasValue changed to save unnecessary re-computations
            if (oldHasValue != newHasValue) {
                updateValidity()
            }
        }

    /**
     * Unlike the other setters, this one always recomputes, even when the same date is set again.
     */
    var birthDate: Date? = null
        set(value) {
            field = value
            updateValidity()
        }

    /**
     * Price is not written to the parcel and not checked by validity, so a restored model has a
     * null price.
     */
    var price: BigDecimal? = null

    /**
     * A fixed time zone keeps the printed day independent of the device zone.
     */
    private val displayDateFormat = SimpleDateFormat("dd.MM.yyyy").apply {
        timeZone = TimeZone.getTimeZone("Europe/Zurich")
    }

    private val isoDateFormat = SimpleDateFormat("yyyy-MM-dd").apply {
        timeZone = TimeZone.getTimeZone("Europe/Zurich")
    }

    /**
     * Starts false, which matches the all-empty state of a new model.
     */
    val validity = ValueLiveData(false)

    /**
     * Each assignment below goes through its setter, so validity may be recomputed several times;
     * the final call sets it from the fully restored state either way.
     */
    constructor(parcel: Parcel) : this() {
        // The "null" text written by writeToParcel maps back to a null gender; any other name that
        // is not a Gender constant makes valueOf throw.
        gender = parcel.readString()!!.let { if (it == "null") null else Gender.valueOf(it) }
        firstName = parcel.readString()
        lastName = parcel.readString()
        // 0 stands for a missing birth date
        val birthDateLong = parcel.readLong()
        if (birthDateLong != 0L) {
            birthDate = Date(birthDateLong)
        }
        updateValidity()
    }

    private fun isFilled(str: String?): Boolean {
        return str != null && !str.isBlank()
    }

    fun getFirstNameError(context: Context): String? = errorFor(firstName, context)
    fun getLastNameError(context: Context): String? = errorFor(lastName, context)

    /**
     * Returns the localized empty-input message for a null or blank value, and null when the input
     * is filled.
     */
    private fun errorFor(input: String?, context: Context): String? {
        return when {
            !isFilled(input) -> context.getString(R.string.error_empty_input)
            else -> null
        }
    }

    private fun updateValidity() {
        val isValid =
            gender != null
                    && isFilled(firstName) && isFilled(lastName)
                    && birthDate != null
        validity.value = isValid
    }

    /**
     * An unset date gives an empty string; 5 March 1990 gives "1990-03-05" here and "05.03.1990"
     * from formatBirthDate.
     */
    private fun formatBirthDateIso(): String {
        return birthDate?.let(isoDateFormat::format) ?: ""
    }

    fun formatBirthDate(): String = birthDate?.let(displayDateFormat::format) ?: ""

    /**
     * Only a null first or last name yields null. Blank names, a null gender and an empty birthday
     * string still produce a Traveler.
     */
    fun toTraveler(): Traveler? {
        return firstName?.let { firstNameNonNull ->
            val lastNameNonNull = lastName
            if (lastNameNonNull == null) {
                null
            } else {
                val birthDateIso = formatBirthDateIso()
                Traveler(
                    firstName = firstNameNonNull,
                    lastName = lastNameNonNull,
                    birthday = birthDateIso,
                    gender = gender
                )
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The birth date is stored as epoch milliseconds, or 0 when absent.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(gender?.name ?: "null")
        parcel.writeString(firstName)
        parcel.writeString(lastName)
        parcel.writeLong(birthDate?.time ?: 0)
    }

    companion object CREATOR : Parcelable.Creator<TravelerModel> {
        override fun createFromParcel(parcel: Parcel): TravelerModel {
            return TravelerModel(parcel)
        }

        override fun newArray(size: Int): Array<TravelerModel?> {
            return arrayOfNulls(size)
        }
    }
}
