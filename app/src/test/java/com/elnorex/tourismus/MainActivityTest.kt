/*
 * Checks that launching the app's launcher activity shows the top navigation's two-line slogan and
 * its buy and how-it-works buttons.
 */
package com.elnorex.tourismus

import android.view.View
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.RuntimeEnvironment

class MainActivityTest : BackendTest() {

    @Test
    fun launcherIntentOpensTheHeader() {
        val app = RuntimeEnvironment.getApplication()
        val activity = launchApp().get()

        // The expected slogan is both string resources joined by a newline.
        assertEquals(
            app.getString(R.string.zurich_tourismus_slogan_line1) + "\n" + app.getString(R.string.zurich_tourismus_slogan_line2),
            activity.findViewById<TextView>(R.id.topNavSlogan).text.toString()
        )
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.topNavBuyZurichCardButton).visibility)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.top_navigation_how_it_works_button).visibility)
    }
}
