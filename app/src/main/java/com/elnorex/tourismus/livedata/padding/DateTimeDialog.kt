/*
 * Builds and immediately shows a dialog warning that the chosen date and time lie in the past.
 * Only the receiver's context is used, since a fresh builder is created.
 */
package com.elnorex.tourismus.livedata.padding

import android.app.AlertDialog
import com.elnorex.tourismus.R

fun AlertDialog.Builder.showDateTimeInPastDialog(message: String) =
    AlertDialog.Builder(context)
        .setTitle(R.string.first_purchase_step_info_selected_date_time_in_past_title)
        .setMessage(message)
        .setPositiveButton(R.string.button_time_travel_ok, DismissClickListener)
        .create()
        .also { dialog ->
            dialog.show()
        }
