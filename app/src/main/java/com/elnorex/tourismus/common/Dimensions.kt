/*
 * Converts a density-independent length to pixels using the activity's display metrics.
 */
package com.elnorex.tourismus.common

import android.app.Activity
import android.util.TypedValue

fun dpToPx(context: Activity, dp: Float) : Float {
    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics)
}
