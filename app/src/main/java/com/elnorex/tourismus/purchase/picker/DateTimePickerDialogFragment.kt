/*
 * Lets the user pick the day part of a shared date-time kept in live data. The picked day keeps
 * the stored time of day and raises the dateSet flag. A past result triggers a warning and is
 * stored as now. If no time has been set yet, the callback runs so the caller can open the time
 * picker next.
 */
package com.elnorex.tourismus.purchase.picker

import android.app.AlertDialog
import android.app.DatePickerDialog
import android.app.Dialog
import android.os.Bundle
import android.widget.DatePicker
import androidx.fragment.app.DialogFragment
import com.elnorex.tourismus.R
import com.elnorex.tourismus.common.ValueLiveData
import com.elnorex.tourismus.livedata.padding.showDateTimeInPastDialog
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.TimeZone

class DateTimePickerDialogFragment(
    private val dateTimeLiveData: ValueLiveData<Date>,
    private val dateSet: ValueLiveData<Boolean>,
    private val timeSet: ValueLiveData<Boolean>,
    private val showTimePickerCallback: () -> Unit
) : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        GregorianCalendar().apply {
            timeZone = TimeZone.getTimeZone("Europe/Zurich")

            time = dateTimeLiveData.value

            val year = get(Calendar.YEAR)
            val month = get(Calendar.MONTH)
            val day = get(Calendar.DATE)

            return DatePickerDialog(requireContext(), dateSetListener, year, month, day).also {
                it.datePicker.apply {
                    // Days before today cannot be picked; the upper bound stays Long.MAX_VALUE
                    // unless setMaxDate ran before the dialog was built.
                    minDate = System.currentTimeMillis()
                    maxDate = maxDateMillis
                }
                // Kept so that setMaxDate can also change the bound of a dialog that is already
                // open.
                datePicker = it.datePicker
            }
        }
    }

    private var datePicker : DatePicker? = null

    private var maxDateMillis : Long = Long.MAX_VALUE

    private val dateSetListener = DatePickerDialog.OnDateSetListener { _, year, monthOfYear, dayOfMonth ->
        GregorianCalendar().also { calendar ->
            calendar.timeZone = TimeZone.getTimeZone("Europe/Zurich")

            // Starting from the stored value keeps its hour and minute while the date fields are
            // replaced.
            calendar.time = dateTimeLiveData.value

            calendar.set(Calendar.YEAR, year)
            calendar.set(Calendar.MONTH, monthOfYear)
            calendar.set(Calendar.DATE, dayOfMonth)

            dateSet.value = true

            // Example: at 14:00, with 13:50 stored and today picked, the result is 10 minutes
            // behind now, which is more than the five-minute threshold, so the warning shows.
            if ((System.currentTimeMillis() - TimePickerDialogFragment.thresholdMillis) > calendar.timeInMillis) {
                val message = getString(R.string.first_purchase_step_info_selected_date_time_in_past_message)
                val builder = AlertDialog.Builder(activity)
                builder.showDateTimeInPastDialog(message)
            }

            // Any past moment, even one inside the threshold, becomes now, so the stored value is
            // never earlier than the time of picking.
            val date = if (System.currentTimeMillis() > calendar.timeInMillis) {
                Date()
            } else {
                calendar.time
            }

            dateTimeLiveData.value = date

            // If timeSet holds null, this throws.
            if (!timeSet.value!!) {
                showTimePickerCallback()
            }
        }
    }

    fun setMaxDate(maxDate: Long) {
        maxDateMillis = maxDate
        // If the dialog has not been created yet, only the field changes, and onCreateDialog
        // applies it later.
        datePicker?.maxDate = maxDate
    }
}
