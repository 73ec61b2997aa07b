/*
 * Shows a spinner-style date picker limited to past days and passes the picked day to the callback
 * as a Date. The dialog opens on the given date, or on 1 January 1980 when none is given.
 */
package com.elnorex.tourismus.purchase.picker

import android.app.DatePickerDialog
import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import com.elnorex.tourismus.R
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.TimeZone

class DatePickerDialogFragment(
        private val initialDate: Date?,
        private val callback: (Date) -> Unit) : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        GregorianCalendar().apply {
            timeZone = TimeZone.getTimeZone("Europe/Zurich")

            if (initialDate != null) {
                time = initialDate
            } else {
                set(1980, 0, 1)
            }

            val year = get(Calendar.YEAR)
            val month = get(Calendar.MONTH)
            val day = get(Calendar.DATE)

            return DatePickerDialog(requireContext(), R.style.SpinnerDatePickerDialog, dateSetListener, year, month, day).also {
                it.datePicker.apply {
                    // This uses 365-day years, so leap days put the bound some weeks short of 150
                    // calendar years; maxDate blocks every future day.
                    minDate = System.currentTimeMillis() - 1000L * 60 * 60 * 24 * 365 * 150 // 150 years
                    maxDate = System.currentTimeMillis()
                }
            }
        }
    }

    private val dateSetListener = DatePickerDialog.OnDateSetListener { _, year, monthOfYear, dayOfMonth ->
        GregorianCalendar().apply {
            timeZone = TimeZone.getTimeZone("Europe/Zurich")

            set(Calendar.YEAR, year)
            set(Calendar.MONTH, monthOfYear)
            set(Calendar.DATE, dayOfMonth)

            // The calendar starts at now and only the date fields change, so the time of day is
            // the moment of picking.
            callback(time)
        }
    }
}
