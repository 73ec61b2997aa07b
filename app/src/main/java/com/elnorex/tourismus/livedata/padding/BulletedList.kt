/*
 * Joins strings with newlines into one spannable text and gives each line its own bullet span.
 */
package com.elnorex.tourismus.livedata.padding

import android.graphics.Color
import android.os.Build
import android.text.SpannableString
import android.text.style.BulletSpan

fun List<String>.toBulletedList(gapWidth: Int = 16, color: Int = Color.BLACK, bulletRadius: Int = 8): CharSequence {
    val stringList = joinToString("\n")
    val spannableString = SpannableString(stringList)
    var start = 0
    var end: Int
    // Each span covers its line plus the newline after it, except the last; e.g. ["ab", "c"] gives
    // spans 0..3 and 3..4 over "ab\nc".
    forEachIndexed { index, string ->
        end = when {
            index == count() - 1 -> {
                start + string.length
            }
            else -> {
                start + string.length + 1
            }
        }
        spannableString.setSpan(
            when {
                // The radius argument is accepted only from API 28 on, so older versions get the
                // default bullet radius.
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.P -> {
                    BulletSpan(gapWidth, color, bulletRadius)
                }
                else -> {
                    BulletSpan(gapWidth, color)
                }
            },
            start,
            end,
            0
        )
        start = end
    }
    return spannableString
}
