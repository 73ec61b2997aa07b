package com.elnorex.tourismus.livedata.padding

import android.view.View
import android.widget.TextView

fun TextView.setTextOrHide(returnText: String?) {
    // This never sets VISIBLE, so once a view is hidden it stays gone even after later non-empty
    // text.
    if (returnText.isNullOrEmpty()) {
        visibility = View.GONE
    } else {
        text = returnText
    }
}
