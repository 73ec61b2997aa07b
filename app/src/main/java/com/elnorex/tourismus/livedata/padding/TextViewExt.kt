package com.elnorex.tourismus.livedata.padding

import android.view.View
import android.widget.TextView

fun TextView.setTextOrHide(returnText: String?) {
    // Non-empty text shows the view again, so a view hidden for earlier empty text comes back.
    if (returnText.isNullOrEmpty()) {
        visibility = View.GONE
    } else {
        text = returnText
        visibility = View.VISIBLE
    }
}
