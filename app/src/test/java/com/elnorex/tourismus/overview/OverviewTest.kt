/*
 * Checks the home overview against the test backend: category rows and their card carousels,
 * rebinding when the categories LiveData changes, distances after a location arrives, and the
 * error view with retry. Views are found by waiting for shown text with awaitText, which first
 * scrolls the outer list to the given row because only laid-out rows exist. The location test
 * feeds a fix straight into the callback that LocationTracker holds, and the error test shifts
 * CacheClock. Both restore that shared state in finally blocks.
 */
package com.elnorex.tourismus.overview

import android.Manifest
import android.content.pm.PackageManager
import android.location.Location
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.cache.time.CacheClock
import com.elnorex.tourismus.BackendTest
import com.elnorex.tourismus.launchApp
import com.elnorex.tourismus.R
import com.elnorex.tourismus.location.LocationTracker
import com.elnorex.tourismus.MainActivity
import com.elnorex.tourismus.network.ResultOutcome
import com.elnorex.tourismus.overview.viewmodel.OverviewViewModel
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationResult
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class OverviewTest : BackendTest() {

    /** The home screen shows one row per category of the card offers, each with its cards. */
    @Test
    fun homeShowsARowPerCategoryWithItsCards() {
        val activity = launchApp().get()
        val museums = awaitText(activity, "Museums")

        // The adapter count covers every category row, including those not laid out yet.
        assertEquals(8, activity.findViewById<RecyclerView>(R.id.recyclerView).adapter!!.itemCount)
        assertEquals(activity.getColor(R.color.green_light), museums.currentTextColor)
        // The card title's parent holds the discount and distance labels; with no location fix the
        // distance label shows the city name.
        val card = awaitText(activity, "Museum of Cultural History").parent as View
        assertEquals("-50%", card.findViewById<TextView>(R.id.item_detail_discount_text).text.toString())
        assertEquals("Zürich", card.findViewById<TextView>(R.id.item_detail_distance_text).text.toString())
        assertEquals(museums.left, card.left) // SpacingItemDecoration lines the first card up with the title
        // Rows 2 and 7 are reached only after scrolling, which awaitText does through its row
        // argument.
        awaitText(activity, "Old Town Walking Tour", row = 2)
        awaitText(activity, "Rooftop Thermal Bath", row = 7)
    }

    /** A later answer with other categories than those shown rebuilds the rows, titles included. */
    @Test
    fun aLaterAnswerWithFewerCategoriesRebindsTheRows() {
        val activity = launchApp().get()
        awaitText(activity, "Museums")
        // With the activity as owner this returns the activity-scoped instance; the test relies on
        // the screen observing it.
        val categories = ViewModelProvider(activity as MainActivity)[OverviewViewModel::class.java].categoriesLiveData
        // Dropping the first category removes Museums. setValue runs synchronously here because
        // the test runs on the main thread.
        categories.setValue(ResultOutcome(categories.value!!.dataOrNull!!.drop(1)))
        awaitGone(activity, "Museums")
        val row = activity.findViewById<RecyclerView>(R.id.recyclerView).findViewHolderForAdapterPosition(0)!!.itemView
        // After the rebind, position 0 must carry the former second category's title, so a stale
        // title would fail.
        assertEquals("Transport", row.findViewById<TextView>(R.id.item_overview_category_title).text.toString())
    }

    /** Once the app asked for and got the location, the cards show distances, nearest first; the detail footer too. */
    @Test
    fun locationShowsDistancesNearestFirst() {
        val app = RuntimeEnvironment.getApplication()
        val activity = launchApp().get()
        awaitText(activity, "Museums")
        // Robolectric only records the permission request, so the test grants the permission in
        // the shadow app and delivers the result itself.
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.ACCESS_FINE_LOCATION), request.requestedPermissions.toList())
        shadowOf(app).grantPermissions(*request.requestedPermissions)
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))

        // The fix arrives where Play services would deliver it: the callback LocationTracker registers.
        val callback = LocationTracker::class.java.getDeclaredField("callback").apply { isAccessible = true }
            .get(LocationTracker.getInstance(app)) as LocationCallback
        // The time is set to now so that the fix counts as current.
        val atArtHouse = Location("test").apply { latitude = 47.3703; longitude = 8.5482; time = System.currentTimeMillis() }
        try {
            callback.onLocationResult(LocationResult.create(listOf(atArtHouse)))
            val row = activity.findViewById<RecyclerView>(R.id.recyclerView).findViewHolderForAdapterPosition(0)!!.itemView
            val cards = row.findViewById<RecyclerView>(R.id.item_overview_recycler_view)
            fun card(position: Int) = cards.findViewHolderForAdapterPosition(position)?.itemView
            // Waits because the cards are re-sorted only after the fix arrives. A fix at the first
            // card's coordinates gives "0 m", and the next card gives "1.1 km", so the format
            // switches from metres to kilometres.
            waitFor { card(0)?.findViewById<TextView>(R.id.item_detail_title)?.text == "Art House at Heimplatz" }
            assertEquals("0 m", card(0)!!.findViewById<TextView>(R.id.item_detail_distance_text).text.toString())
            waitFor { card(1)?.findViewById<TextView>(R.id.item_detail_title)?.text == "Museum of Cultural History" }
            assertEquals("1.1 km", card(1)!!.findViewById<TextView>(R.id.item_detail_distance_text).text.toString())

            // The detail screen opened from a card must show the same distance in its footer.
            card(0)!!.performClick()
            awaitText(activity, "Paintings from the old masters to today, and a changing photography hall.")
            waitFor { activity.findViewById<TextView>(R.id.fragmentPoiDetailDistanceTextView).text.toString() == "0 m" }
        } finally {
            callback.onLocationResult(null) // the tracker forgets the fix, so later tests start without one
        }
    }

    /** Loading, then the error view while the backend is away; Retry loads the rows once it is back. */
    @Test
    fun errorViewRetriesTheOverview() {
        backend.stop()
        CacheClock.offset = 11 * 60_000L // stored answers (max-age 10 min) count as expired
        // Tracks whether the backend is still down, so finally restarts it only when the test
        // failed before restarting it.
        var stopped = true
        try {
            val activity = launchApp().get()
            // The loading view shows straight after launch, before the failed request turns into
            // the error view.
            assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.fragmentOverviewLoadingView).visibility)
            awaitText(activity, activity.getString(R.string.error_could_not_load_pois))

            backend.start()
            stopped = false
            activity.findViewById<View>(R.id.retryButton).performClick()
            awaitText(activity, "Museum of Cultural History")
            // A successful retry hides the error view again.
            waitFor { activity.findViewById<View>(R.id.fragmentOverviewErrorView).visibility == View.GONE }
        } finally {
            if (stopped) backend.start()
            CacheClock.offset = 0
        }
    }
}
