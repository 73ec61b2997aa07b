package com.elnorex.tourismus.overview

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elnorex.tourismus.BackendTest
import com.elnorex.tourismus.R

/** The shown TextView under this view whose text is [text], or null. */
internal fun View.shownText(text: String): TextView? = when {
    !isShown -> null
    this is TextView && this.text.toString() == text -> this
    this is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).shownText(text) }
    else -> null
}

/** Waits until [text] is shown in the activity (scrolling the home list to [row] first) and returns it. */
internal fun BackendTest.awaitText(activity: Activity, text: String, row: Int = 0): TextView {
    activity.findViewById<RecyclerView?>(R.id.recyclerView)?.scrollToPosition(row)
    var found: TextView? = null
    waitFor { activity.window.decorView.shownText(text).also { found = it } != null }
    return found!!
}

/** Waits until [text] is no longer shown in the activity. */
internal fun BackendTest.awaitGone(activity: Activity, text: String) = waitFor { activity.window.decorView.shownText(text) == null }
