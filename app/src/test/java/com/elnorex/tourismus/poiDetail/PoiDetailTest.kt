/*
 * Checks the POI detail screen: opening it from a home card, the fields bound for a museum and a
 * tour, the intents that its contact lines and map button start, and the address line built by
 * PoiDetailViewModel. The first two tests tap a card found with awaitText, then wait for the
 * description text as the sign that the detail has loaded before they read views by id. The local
 * view, text and clicked helpers keep each check to one id, and clicked returns the intent
 * recorded for that tap. The last test drives the ViewModel directly, with no activity.
 */
package com.elnorex.tourismus.poiDetail

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.elnorex.tourismus.BackendTest
import com.elnorex.tourismus.R
import com.elnorex.tourismus.backend.dto.PoiAddress
import com.elnorex.tourismus.backend.dto.PoiCategoryType
import com.elnorex.tourismus.backend.dto.PoiDetail
import com.elnorex.tourismus.map.MapActivity
import com.elnorex.tourismus.network.ResultOutcome
import com.elnorex.tourismus.overview.awaitGone
import com.elnorex.tourismus.overview.awaitText
import com.elnorex.tourismus.launchApp
import com.elnorex.tourismus.poiDetail.viewmodel.PoiDetailViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class PoiDetailTest : BackendTest() {

    /** A tapped card opens the POI's detail; its contact lines, map button and back arrow act. */
    @Test
    fun tappedCardOpensTheDetail() {
        val activity = launchApp().get()
        (awaitText(activity, "Museum of Cultural History").parent as View).performClick()
        // Fields are read only after this text shows, since the detail loads asynchronously.
        awaitText(activity, "Ten centuries of life by the lake, in a castle-like house next to the main station.")
        fun view(id: Int) = activity.findViewById<TextView>(id)
        fun text(id: Int) = view(id).text.toString()
        fun clicked(id: Int): Intent = view(id).performClick().let { shadowOf(activity).nextStartedActivity }

        assertEquals("Museums", text(R.id.poi_detail_category))
        assertEquals("Museum of Cultural History", text(R.id.poi_detail_title))
        assertEquals("-50%", text(R.id.poiDetailDiscountImageLabel))
        assertEquals("Half price on the permanent exhibition with the card.", text(R.id.poi_detail_discount_text))
        // The highlights are joined one per line.
        assertEquals("Audio guide in English and German\nWheelchair accessible\nCafé in the courtyard", text(R.id.fragmentPoiDetailHighlights))
        assertEquals("Rooms full of furniture, costumes, weapons and toys tell how people in this region lived and worked, from the Middle Ages to today.", text(R.id.poi_detail_description_text))
        assertEquals("Opening hours", text(R.id.poi_detail_openinghours_title))
        assertEquals("Tue–Sun 10:00–17:00, Thu until 19:00", text(R.id.poi_detail_openinghours_text))
        // isShown is false when the view or any ancestor is not visible, so this checks that the
        // whole starting point block is hidden.
        assertFalse(view(R.id.poi_detail_startingpoint_title).isShown)
        assertEquals("CHF 10, children free", text(R.id.poi_detail_price_text))
        // The street goes on the first line, then the postal code, city and country.
        assertEquals("Museumstrasse 2\n8001 Zürich Switzerland", text(R.id.poi_detail_address))
        // With no location fix the distance slot shows the city.
        assertEquals("Zürich", text(R.id.fragmentPoiDetailDistanceTextView))

        clicked(R.id.poi_detail_phonenumber).let {
            assertEquals(Intent.ACTION_DIAL, it.action)
            // The value is rebuilt from the scheme and the scheme-specific part, which is decoded,
            // so the spaces in the number compare as written however the Uri encodes them.
            assertEquals("tel:+41 44 000 00 01", "${it.data!!.scheme}:${it.data!!.schemeSpecificPart}")
        }
        clicked(R.id.poiDetailMail).let {
            assertEquals(Intent.ACTION_SENDTO, it.action)
            // The recipient travels in EXTRA_EMAIL, and the data stays a bare mailto: URI.
            assertEquals("mailto:", it.dataString)
            assertEquals(listOf("info@museum.example"), it.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.toList())
        }
        clicked(R.id.poiDetailLink).let {
            assertEquals(Intent.ACTION_VIEW, it.action)
            assertEquals("https://museum.example/", it.dataString)
        }
        clicked(R.id.fragmentPoiDetailMapButton).let {
            assertEquals(MapActivity::class.java.name, it.component!!.className)
            // The map intent carries the POI id and its category, so the map can focus this POI.
            assertEquals(101, it.getIntExtra("ARG_POI_ID", 0))
            assertEquals(PoiCategoryType.MUSEUMS, it.getSerializableExtra("ARG_SELECTED_CATEGORY_TYPE"))
        }

        // The back arrow returns to the overview: the address disappears and a category title
        // shows again.
        activity.findViewById<View>(R.id.poiDetailBackArrow).performClick()
        awaitGone(activity, "Museumstrasse 2\n8001 Zürich Switzerland")
        awaitText(activity, "Transport")
    }

    /** A tour names its opening hours differently and books a guide; missing phone and link hide their lines. */
    @Test
    fun tourDetailAndMissingContactParts() {
        val activity = launchApp().get()
        (awaitText(activity, "Old Town Walking Tour", row = 2).parent as View).performClick()
        awaitText(activity, "Two hours through the lanes of the old town, with a guide.")

        // Tours use a different title for the opening hours block.
        assertEquals(activity.getString(R.string.opening_hours_title_alternative_for_tours),
            activity.findViewById<TextView>(R.id.poi_detail_openinghours_title).text.toString())
        awaitText(activity, "Tourist information at the main station")
        // The guide booking button opens its link in a browser intent.
        awaitText(activity, "Book the tour").performClick()
        shadowOf(activity).nextStartedActivity.let {
            assertEquals(Intent.ACTION_VIEW, it.action)
            assertEquals("https://tours.example/book", it.dataString)
        }
        // With no phone number and no link, those lines are hidden, while the mail address still
        // shows.
        assertFalse(activity.findViewById<View>(R.id.poi_detail_phonenumber).isShown)
        assertFalse(activity.findViewById<View>(R.id.poiDetailLinkWrapper).isShown)
        awaitText(activity, "tours@tours.example")
    }

    /** The address line leaves out missing parts instead of showing "null". */
    @Test
    fun addressLineSkipsMissingParts() {
        // Built directly with the application, so no screen is involved.
        val viewModel = PoiDetailViewModel(RuntimeEnvironment.getApplication())
        fun line(street: String?, postalCode: String?, city: String?, country: String?): String? {
            val address = PoiAddress(street, postalCode, city, country, null, null, null)
            // buildAddressLine reads the current value, so each call to line() first sets a detail
            // that carries only the given address.
            viewModel.poiDetailLiveData.setValue(ResultOutcome(PoiDetail(1, "t", null, emptyList(), null, emptyList(),
                null, null, null, null, null, address, null, null, null, null, null)))
            return viewModel.buildAddressLine()
        }
        // A missing street drops the first line, and a missing country is left out instead of
        // printing "null".
        assertEquals("8001 Zürich", line(null, "8001", "Zürich", null))
        // A street alone gives a single line with no trailing separator.
        assertEquals("Heimplatz 1", line("Heimplatz 1", null, null, null))
    }
}
