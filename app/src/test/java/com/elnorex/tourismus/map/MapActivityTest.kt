package com.elnorex.tourismus.map

import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.location.Location
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import app.cache.time.CacheClock
import com.elnorex.tourismus.BackendTest
import com.elnorex.tourismus.launchApp
import com.elnorex.tourismus.MainActivity
import com.elnorex.tourismus.R
import com.elnorex.tourismus.backend.dto.PoiCategoryType
import com.elnorex.tourismus.backend.dto.PoiCategoryType.*
import com.elnorex.tourismus.backend.dto.PoiSubCategoryType.*
import com.elnorex.tourismus.livedata.padding.startMapActivity
import com.elnorex.tourismus.location.LocationTracker
import com.elnorex.tourismus.poiDetail.PoiDetailFragment
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.tasks.Tasks
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_COLLAPSED
import com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_HIDDEN
import com.mapbox.geojson.Point
import com.mapbox.maps.MapView
import com.mapbox.maps.RenderedQueryOptions
import com.mapbox.maps.ScreenCoordinate
import com.mapbox.maps.plugin.locationcomponent.location
import java.time.Duration
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The city map on the Mapbox stand-in, with the backend stand-in's POIs (stub/backend/pois.json). */
class MapActivityTest : BackendTest() {

    /**
     * A getter, so each use reads the application from RuntimeEnvironment again.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val data = JSONObject(javaClass.getResource("/stub/backend/pois.json")!!.readText())
    private val pois = data.getJSONArray("pois").let { all -> List(all.length()) { all.getJSONObject(it) } }
    /**
     * Finds the first POI with that id and turns its lon and lat into a Point. Point.fromLngLat
     * takes longitude first.
     */
    private fun at(id: Int) = pois.first { it.getInt("id") == id }.let { Point.fromLngLat(it.getDouble("lon"), it.getDouble("lat")) }
    /**
     * Each fountain entry is an array with latitude at index 0 and longitude at index 1; the first
     * entry is used.
     */
    private val fountain = data.getJSONObject("stadtZh").getJSONArray("FOUNTAINS").getJSONArray(0).let { Point.fromLngLat(it.getDouble(1), it.getDouble(0)) }
    private val art = "Art House at Heimplatz" // POI 102

    /**
     * The user stands at longitude 8.55, latitude 47.366.
     */
    @Test
    fun opensFromMainWithTheCardOffersAndCentersOnTheUserOnceLocationIsGranted() = withLastLocation(Point.fromLngLat(8.55, 47.366)) { user ->
        val map = open()
        // With the card-only filter on at first, a POI is shown at its point exactly when its
        // isZhCardOffer is true.
        pois.forEach { assertEquals(it.getBoolean("isZhCardOffer"), it.getInt("id") in map.ids(at(it.getInt("id")))) }
        // Acts out the user granting what the activity last asked for: the shadow application
        // grants it, then the result is delivered.
        val asked = shadowOf(map).lastRequestedPermission
        shadowOf(app).grantPermissions(*asked.requestedPermissions)
        map.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PERMISSION_GRANTED))
        // Waits until the camera is centred on the user and the location puck is enabled.
        waitFor { map.camera() == user && map.findViewById<MapView>(R.id.MAP_VIEW).location.enabled }
        // A vertical drag from y 100 to y 200 moves the camera away from the user.
        map.touch(100f to MotionEvent.ACTION_DOWN, 150f to MotionEvent.ACTION_MOVE, 200f to MotionEvent.ACTION_UP)
        val moved = map.camera()
        map.findViewById<View>(R.id.CENTER_BUTTON).performClick()
        map.findViewById<View>(R.id.CLOSE_BUTTON).performClick()
        // Expected: the drag moved the camera, the centre button brought it back to the user, and
        // close finished the activity.
        assertEquals(listOf(false, user, true), listOf(moved == user, map.camera(), map.isFinishing))
    }

    @Test
    fun aFailedLoadShowsTheErrorAndRetryLoads() {
        val intent = fromMain()
        val map: MapActivity
        // The backend is stopped so the load fails; finally restarts it and resets the clock even
        // when an assertion fails, so later tests find the backend running.
        CacheClock.offset = Duration.ofDays(1).toMillis() // what the cache holds is stale by then
        backend.stop()
        try {
            // map is assigned inside try but used after finally, which is why it is declared
            // before the try.
            map = Robolectric.buildActivity(MapActivity::class.java, intent).setup().get()
            waitFor { map.findViewById<View>(R.id.ERROR_OVERLAY).visibility == View.VISIBLE }
            assertEquals(app.getString(R.string.error_could_not_load_pois), map.findViewById<TextView>(R.id.ERROR_LABEL).text)
        } finally {
            backend.start()
            CacheClock.offset = 0
        }
        map.findViewById<View>(R.id.RETRY_BUTTON).performClick()
        // After the retry, the overlay hides and POI 101 is drawn again.
        waitFor { map.findViewById<View>(R.id.ERROR_OVERLAY).visibility == View.GONE && 101 in map.ids(at(101)) }
    }

    @Test
    fun filterSheetShowsOneCategoryWithItsSubcategoryCountsAndClears() {
        val map = open()
        fun shown(vararg ids: Int) = ids.map { it in map.ids(at(it)) }
        // The filter sheet must list the categories in exactly this order.
        val names = listOf(MUSEUMS, TRANSPORT, TOURS, RESTAURANTS, NIGHTLIFE, SHOPPING, FAMILY_OFFERS, WELLNESS, ATTRACTIONS, NATURE, ZUERI_WC_GENERAL, FOUNTAINS, PICNIC, PLAYGROUND)
        assertEquals(names.map { app.getString(it.stringRes) }, map.rows().map { it.name().text.toString() }.toList())
        // The card-only switch (on at first) hides the POIs that are no card offer.
        assertEquals(listOf(false), shown(120))
        // With the card-only switch off, POI 120 shows; the next click turns the filter back on.
        map.findViewById<View>(R.id.FILTER_SWITCH).performClick()
        assertEquals(listOf(true), shown(120))
        map.findViewById<View>(R.id.FILTER_SWITCH).performClick()
        // It changes the counts too: Attractions' only POI (120, tourist info) is no card offer.
        map.row(ATTRACTIONS).performClick()
        // A lambda, so each call reads the row's current text.
        val touristInfo = { map.subRows(ATTRACTIONS).single().findViewById<TextView>(R.id.map_filter_sub_category_name).text.toString() }
        // With card-only on, the count is (0); with it off, (1).
        assertEquals(app.getString(TOURIST_INFO.stringRes) + " (0)", touristInfo())
        map.findViewById<View>(R.id.FILTER_SWITCH).performClick()
        assertEquals(app.getString(TOURIST_INFO.stringRes) + " (1)", touristInfo())
        map.findViewById<View>(R.id.FILTER_SWITCH).performClick()
        // Clears the Attractions choice before Museums is tested.
        map.findViewById<View>(R.id.CLEAR_BUTTON).performClick()

        map.row(MUSEUMS).performClick()
        // The chosen row takes its category's colour, while the others keep text_second.
        assertEquals(listOf(MUSEUMS.colorRes, R.color.text_second).map(app::getColor), listOf(MUSEUMS, TRANSPORT).map { map.row(it).name().currentTextColor })
        // Each of the three museum subcategories holds one POI.
        assertEquals(listOf(CULTURAL_HISTORY, ART, PHOTOGRAPHY).map { app.getString(it.stringRes) + " (1)" }, map.subRows().map { it.findViewById<TextView>(R.id.map_filter_sub_category_name).text.toString() })
        // With Museums chosen, 102 shows, 106 is hidden and the clear button is visible.
        assertEquals(listOf(true, false, true), shown(102, 106) + (map.findViewById<View>(R.id.CLEAR_BUTTON).visibility == View.VISIBLE))
        // Index 1 is ART, given the order checked above; choosing it keeps 102 and hides 101.
        map.subRows()[1].performClick()
        assertEquals(listOf(true, false), shown(102, 101))

        map.findViewById<View>(R.id.CLEAR_BUTTON).performClick()
        // After clearing, both POIs show, no subcategory rows remain and the clear button is
        // INVISIBLE, not GONE.
        assertEquals(listOf(true, true, 0, View.INVISIBLE), shown(101, 106) + map.subRows().size + map.findViewById<View>(R.id.CLEAR_BUTTON).visibility)
    }

    @Test
    fun tappingPoisOpensTheirSheetsAndBackClosesThemThenLeaves() {
        val map = open()
        map.row(FOUNTAINS).performClick() // city dots show from zoom 15 on, or once their category is chosen
        map.tap(fountain)
        // Waits for the city sheet to be collapsed and to show the fountain's category.
        waitFor { map.sheet(R.id.CITY_POI_DETAIL_BOTTOM_SHEET) == STATE_COLLAPSED && map.findViewById<TextView>(R.id.poi_detail_category)?.text == app.getString(FOUNTAINS.stringRes) }
        // The only feature at the fountain comes from the highlight source, and the camera is
        // centred on it.
        assertEquals(listOf(listOf(SELECTED), fountain), listOf(map.sources(fountain), map.camera()))

        // Offers next: their sheet takes the city sheet's place and keeps its highlight; each replaces the one before.
        map.findViewById<View>(R.id.CLEAR_BUTTON).performClick()
        // Opening 101 first lets the tap on 102 check that its sheet replaces the earlier one.
        map.tap(at(101))
        waitFor { map.findViewById<TextView>(R.id.poi_detail_title)?.text == "Museum of Cultural History" }
        map.tap(at(102))
        // The city sheet must be hidden while the offer's sheet shows 102.
        waitFor { map.sheet(R.id.CITY_POI_DETAIL_BOTTOM_SHEET) == STATE_HIDDEN && map.findViewById<TextView>(R.id.poi_detail_title)?.text == art }
        assertEquals(listOf(STATE_COLLAPSED, listOf(SELECTED), at(102)), listOf(map.sheet(R.id.POI_DETAIL_BOTTOM_SHEET), map.sources(at(102)), map.camera()))
        // A single PoiDetailFragment shows that each new sheet replaced the one before.
        assertEquals(1, map.supportFragmentManager.fragments.count { it is PoiDetailFragment })

        // Back hides the sheet and the highlight, the next Back leaves.
        map.onBackPressed()
        // After the first Back, the sheet is hidden.
        waitFor { map.sheet(R.id.POI_DETAIL_BOTTOM_SHEET) == STATE_HIDDEN }
        // Expected after the first Back: no highlight at 102, the POI itself still drawn, and the
        // activity not finishing. The second Back then finishes it.
        val after = listOf(SELECTED in map.sources(at(102)), 102 in map.ids(at(102)), map.isFinishing)
        map.onBackPressed()
        assertEquals(listOf(false, true, false, true), after + map.isFinishing)
    }

    @Test
    fun opensOnThePoiTheDetailsMapButtonGives() {
        // Here MainActivity starts the map through startMapActivity for POI 102 instead of through
        // its menu item.
        val map = open(fromMain { startMapActivity(102, MUSEUMS) })
        waitFor { map.findViewById<TextView>(R.id.poi_detail_title)?.text == art }
        assertEquals(listOf(STATE_COLLAPSED, listOf(SELECTED), at(102)), listOf(map.sheet(R.id.POI_DETAIL_BOTTOM_SHEET), map.sources(at(102)), map.camera()))
    }

    @Test
    fun leisureCategoriesHideTheOtherCityDots() {
        // Tests the view model directly, with no activity.
        val model = MapViewModel(app)
        waitFor { model.layers.value!!.isNotEmpty() }
        val categories = model.categories.value!!.associateBy { it.type }
        // Chooses one category, then collects the visible layers that ignore the filter, paired
        // with whether anything in them is chosen.
        fun shownCityLayers(select: PoiCategoryType) = model.selectCategory(categories.getValue(select))
            .let { model.layers.value!!.filter { it.ignoreFilter && model.isLayerVisible(it) }.map { it.category.type to it.anythingSelected }.toSet() }
        // Choosing a non-leisure category leaves all five city-dot layers visible with nothing
        // chosen.
        val dots = setOf(FOUNTAINS, ZUERI_WC_WHEEL, ZUERI_WC_NON_WHEEL, PICNIC, PLAYGROUND).map { it to false }.toSet()
        assertEquals(dots, shownCityLayers(MUSEUMS))
        // Choosing a leisure category shows only its own layer, marked as chosen.
        for (leisure in listOf(FOUNTAINS, PICNIC, PLAYGROUND)) assertEquals(setOf(leisure to true), shownCityLayers(leisure))
        // The general WC category shows both WC layers.
        assertEquals(setOf(ZUERI_WC_WHEEL to true, ZUERI_WC_NON_WHEEL to true), shownCityLayers(ZUERI_WC_GENERAL))
        assertEquals(dots, shownCityLayers(ZUERI_WC_GENERAL)) // a second tap clears the choice
    }

    /** The intent MainActivity starts, from its city-map item unless told otherwise. */
    private fun fromMain(start: Activity.() -> Unit = { findViewById<View>(R.id.top_navigation_city_map_view).performClick() }) =
        launchApp().get()
            .let { it.start(); shadowOf(it).nextStartedActivity }

    /**
     * Waits until the loading indicator is gone or fully transparent and POI 101 is drawn.
     */
    private fun open(intent: Intent = fromMain()) = Robolectric.buildActivity(MapActivity::class.java, intent).setup().get()
        // An answer from the disk cache can end the fade-in at once, leaving the indicator visible but fully transparent.
        .also { waitFor { it.findViewById<View>(R.id.LOADING_INDICATOR).run { visibility == View.GONE || alpha == 0f } && it.ids(at(101)).isNotEmpty() } }

    /**
     * Advances the main looper's clock and runs what falls due within it.
     */
    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    private fun MapActivity.sheet(id: Int) = BottomSheetBehavior.from(findViewById<FrameLayout>(id)).state
    private fun MapActivity.map() = findViewById<MapView>(R.id.MAP_VIEW).getMapboxMap()
    private fun MapActivity.camera() = map().cameraState.center

    /** What the map shows at [point]: the features a tap there hits, topmost first. */
    private fun MapActivity.shown(point: Point) = map().pixelForCoordinate(point).let { pixel ->
        var found = emptyList<com.mapbox.maps.QueriedFeature>()
        // Queries 2 px above the POI's pixel, the same offset tap uses.
        map().queryRenderedFeatures(ScreenCoordinate(pixel.x, pixel.y - 2), RenderedQueryOptions(null, null)) { found = it.value!! }
        found
    }
    /**
     * Features without a poi-id, such as the highlight, are left out.
     */
    private fun MapActivity.ids(point: Point) = shown(point).mapNotNull { it.feature.getNumberProperty("poi-id")?.toInt() }
    private fun MapActivity.sources(point: Point) = shown(point).map { it.source }

    /** A finger on the map at [x], through (y, action) (a while after the last one: no double tap). */
    private fun MapActivity.touch(vararg moves: Pair<Float, Int>, x: Float = 160f) {
        // The 500 ms idle keeps this gesture from counting as a double tap with the previous one;
        // all its events share one down time.
        idle(500)
        val time = SystemClock.uptimeMillis()
        moves.forEach { (y, action) -> findViewById<MapView>(R.id.MAP_VIEW).dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, y, 0)) }
    }
    /**
     * A down and an up at the same spot, 2 px above the point.
     */
    private fun MapActivity.tap(point: Point) = map().pixelForCoordinate(point).let { touch(it.y.toFloat() - 2 to MotionEvent.ACTION_DOWN, it.y.toFloat() - 2 to MotionEvent.ACTION_UP, x = it.x.toFloat()) }

    /** The filter sheet's rows, each scrolled into its list when reached. */
    private fun MapActivity.rows() = findViewById<RecyclerView>(R.id.MAP_FILTER_BOTTOM_SHEET_RECYCLER).let { list ->
        idle(50)
        (0 until list.adapter!!.itemCount).asSequence().map { list.scrollToPosition(it); idle(50); list.findViewHolderForAdapterPosition(it)!!.itemView }
    }
    /**
     * rows() is a lazy sequence, so scrolling stops at the first row whose name matches.
     */
    private fun MapActivity.row(type: PoiCategoryType) = rows().first { it.name().text == app.getString(type.stringRes) }
    private fun View.name() = findViewById<TextView>(R.id.map_filter_name)
    /** The shown subcategory rows of a category. */
    private fun MapActivity.subRows(type: PoiCategoryType = MUSEUMS) = row(type).findViewById<ViewGroup>(R.id.map_filter_sub_categories_container).let { if (it.visibility == View.VISIBLE) it.children.toList() else emptyList() }

    /** Runs [block] where the device's last location is [user]. Robolectric has no play services: theirs answers as a device's would, only with the permission. */
    private fun withLastLocation(user: Point, block: (Point) -> Unit) {
        val tracker = LocationTracker.getInstance(app)
        // These are LocationTracker's lazy delegate for its fused client and its cached
        // lastLocation. Both are saved first so finally can put them back.
        val fields = listOf("fusedClient\$delegate", "lastLocation").map { LocationTracker::class.java.getDeclaredField(it).apply { isAccessible = true } }
        val saved = fields.map { it.get(tracker) }
        // The fake fails with SecurityException until the permission is granted, and then answers
        // with the user's point.
        fields[0].set(tracker, lazyOf(object : FusedLocationProviderClient(app) {
            override fun getLastLocation() = if (app.checkSelfPermission(ACCESS_FINE_LOCATION) != PERMISSION_GRANTED) Tasks.forException(SecurityException())
                else Tasks.forResult(Location("fused").apply { latitude = user.latitude(); longitude = user.longitude() })
        }))
        try { block(user) } finally { fields.forEachIndexed { i, field -> field.set(tracker, saved[i]) } }
    }

    /**
     * The source that holds the highlighted POI.
     */
    private companion object { const val SELECTED = "selected-poi-source" }
}
