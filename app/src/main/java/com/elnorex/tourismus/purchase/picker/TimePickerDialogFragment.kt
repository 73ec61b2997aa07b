/*
 * Lets the user pick the hour and minute of the shared date-time in 24-hour mode while keeping its
 * date. The chosen time is cut to whole minutes and raises the timeSet flag. When it lies more
 * than five minutes behind now, a warning shows. Any past moment is stored as now instead.
 */
package com.elnorex.tourismus.purchase.picker

import android.app.AlertDialog
import android.app.Dialog
import android.app.TimePickerDialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import com.elnorex.tourismus.R
import com.elnorex.tourismus.common.ValueLiveData
import com.elnorex.tourismus.livedata.padding.showDateTimeInPastDialog
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.TimeZone

class TimePickerDialogFragment(private val dateTimeLiveData: ValueLiveData<Date>, private val timeSet: ValueLiveData<Boolean>) : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        GregorianCalendar().apply {
            timeZone = TimeZone.getTimeZone("Europe/Zurich")

            time = dateTimeLiveData.value

            val hour = get(Calendar.HOUR_OF_DAY)
            val minute = get(Calendar.MINUTE)

            return TimePickerDialog(requireContext(), timeSetListener, hour, minute, true)
        }
    }

    private val timeSetListener = TimePickerDialog.OnTimeSetListener { _, hourOfDay, minute ->
        GregorianCalendar().also { calendar ->
            calendar.timeZone = TimeZone.getTimeZone("Europe/Zurich")

            // Starting from the stored value keeps the date that was picked earlier.
            calendar.time = dateTimeLiveData.value

            calendar.set(Calendar.HOUR_OF_DAY, hourOfDay)
            calendar.set(Calendar.MINUTE, minute)
            calendar.set(Calendar.SECOND, 0)
            // Zeroing seconds and milliseconds makes the result a whole minute, unless it is
            // replaced by now below.
            calendar.set(Calendar.MILLISECOND, 0)

            timeSet.value = true

            // Example: at 09:03, picking 09:00 today puts the result 3 minutes behind, so no
            // warning shows, but now is still stored.
            if ((System.currentTimeMillis() - thresholdMillis) > calendar.timeInMillis) {
                val message = getString(R.string.first_purchase_step_info_selected_date_time_in_past_message)
                val builder = AlertDialog.Builder(activity)
                builder.showDateTimeInPastDialog(message)
            }

            val date = if (System.currentTimeMillis() > calendar.timeInMillis) {
                Date()
            } else {
                calendar.time
            }

            dateTimeLiveData.value = date
        }
    }

    companion object {
        /**
         * The threshold is 300,000 ms, and DateTimePickerDialogFragment reads it too, so both
         * pickers warn at the same lag.
         */
        val thresholdMillis : Long = 1000 * 60 * 5 // five minutes
    }
}
