package com.elnorex.tourismus.category

import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModelProvider
import com.elnorex.tourismus.BackendTest
import com.elnorex.tourismus.R
import com.elnorex.tourismus.overview.awaitGone
import com.elnorex.tourismus.overview.awaitText
import com.elnorex.tourismus.launchApp
import com.elnorex.tourismus.MainActivity
import com.elnorex.tourismus.overview.viewmodel.OverviewViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test

class CategoriesTest : BackendTest() {

    /** A category row opens its grid; a chip filters it, a second tap clears; the header title goes back. */
    @Test
    fun categoryGridFiltersBySubcategoryAndGoesBack() {
        // The label's grandparent is the clickable row.
        val activity = launchApp().get()
        (awaitText(activity, "Museums").parent.parent as View).performClick()

        awaitText(activity, "Cultural history")
        // The header title now carries the category's name.
        assertEquals(R.id.category_header_title, awaitText(activity, "Museums").id)
        val left = awaitText(activity, "Museum of Cultural History").parent as View
        val right = awaitText(activity, "Art House at Heimplatz").parent as View
        // Two cards with the same top but different left edges sit side by side in one row.
        assertEquals(left.top, right.top) // two columns
        assertNotEquals(left.left, right.left)

        val art = awaitText(activity, "Art")
        // The first tap on the chip filters the grid; a second tap on the same chip clears the
        // filter.
        art.performClick()
        awaitGone(activity, "Museum of Cultural History")
        awaitText(activity, "Art House at Heimplatz")
        // A chosen chip is drawn black; after it is cleared it returns to gray.
        assertEquals(activity.getColor(R.color.black), awaitText(activity, "Art").currentTextColor)

        awaitText(activity, "Art").performClick()
        awaitText(activity, "Museum of Cultural History")
        assertEquals(activity.getColor(R.color.gray), awaitText(activity, "Art").currentTextColor)

        // Tapping the header title leaves the grid for the category list.
        activity.findViewById<View>(R.id.categoryHeaderTitleLayout).performClick()
        awaitGone(activity, "Cultural history")
        awaitText(activity, "Transport")
    }

    /** A visit to a POI's detail and back leaves the grid with as many observers of the categories as before. */
    @Test
    fun gridBackFromDetailKeepsItsObservers() {
        val activity = launchApp().get()
        (awaitText(activity, "Museums").parent.parent as View).performClick()
        awaitText(activity, "Cultural history")
        val card = awaitText(activity, "Museum of Cultural History")
        val categories = ViewModelProvider(activity as MainActivity)[OverviewViewModel::class.java].categoriesLiveData
        // mObservers is LiveData's private field of registered observers; count() gives how many
        // there are.
        val observers = LiveData::class.java.getDeclaredField("mObservers").apply { isAccessible = true }
        fun count() = (observers.get(categories) as Iterable<*>).count()
        val before = count()

        (card.parent as View).performClick()
        awaitText(activity, "Ten centuries of life by the lake, in a castle-like house next to the main station.")
        activity.findViewById<View>(R.id.poiDetailBackArrow).performClick()
        awaitText(activity, "Cultural history")
        // An equal count shows that returning from the detail added no observers.
        assertEquals(before, count())
    }
}
