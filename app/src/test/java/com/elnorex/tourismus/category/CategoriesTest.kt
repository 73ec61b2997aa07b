package com.elnorex.tourismus.category

import android.view.View
import com.elnorex.tourismus.BackendTest
import com.elnorex.tourismus.R
import com.elnorex.tourismus.overview.awaitGone
import com.elnorex.tourismus.overview.awaitText
import com.elnorex.tourismus.launchApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test

class CategoriesTest : BackendTest() {

    /** Job 3: a category row opens its grid; a chip filters it, a second tap clears; the header title goes back. */
    @Test
    fun categoryGridFiltersBySubcategoryAndGoesBack() {
        val activity = launchApp().get()
        (awaitText(activity, "Museums").parent.parent as View).performClick()

        awaitText(activity, "Cultural history")
        assertEquals(R.id.category_header_title, awaitText(activity, "Museums").id)
        val left = awaitText(activity, "Museum of Cultural History").parent as View
        val right = awaitText(activity, "Art House at Heimplatz").parent as View
        assertEquals(left.top, right.top) // two columns
        assertNotEquals(left.left, right.left)

        val art = awaitText(activity, "Art")
        art.performClick()
        awaitGone(activity, "Museum of Cultural History")
        awaitText(activity, "Art House at Heimplatz")
        assertEquals(activity.getColor(R.color.black), awaitText(activity, "Art").currentTextColor)

        awaitText(activity, "Art").performClick()
        awaitText(activity, "Museum of Cultural History")
        assertEquals(activity.getColor(R.color.gray), awaitText(activity, "Art").currentTextColor)

        activity.findViewById<View>(R.id.categoryHeaderTitleLayout).performClick()
        awaitGone(activity, "Cultural history")
        awaitText(activity, "Transport")
    }
}
