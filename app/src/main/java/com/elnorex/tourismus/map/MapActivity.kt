/*
 * Shows points of interest on a map, with a category filter bottom sheet and two detail bottom
 * sheets. MapViewModel LiveData (request state, layers, selected category and subcategory, filter
 * flag, categories) drives layer visibility, the filter list and the clear button. Layers are
 * added to the style once, after the style has loaded and setActive(true) has run, and later
 * updates only toggle their visibility. A map tap reads a "poi-id" from the rendered features and
 * calls showPoiDetail, which highlights the POI, collapses the filter sheet, moves the camera and
 * opens one of two detail fragments. Hiding that detail sheet leads to clearSelection, which
 * restores the filter sheet.
 */
package com.elnorex.tourismus.map

import android.location.Location
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Switch
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_COLLAPSED
import com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_HIDDEN
import com.mapbox.android.core.permissions.PermissionsListener
import com.mapbox.android.core.permissions.PermissionsManager
import com.mapbox.geojson.Point
import com.mapbox.maps.CameraOptions
import com.mapbox.maps.CoordinateBounds
import com.mapbox.maps.EdgeInsets
import com.mapbox.maps.MapView
import com.mapbox.maps.MapboxMap
import com.mapbox.maps.QueryFeaturesCallback
import com.mapbox.maps.RenderedQueryOptions
import com.mapbox.maps.Style
import com.mapbox.maps.extension.style.layers.generated.SymbolLayer
import com.mapbox.maps.extension.style.layers.getLayer
import com.mapbox.maps.extension.style.layers.properties.generated.Visibility.NONE
import com.mapbox.maps.extension.style.layers.properties.generated.Visibility.VISIBLE
import com.mapbox.maps.plugin.animation.flyTo
import com.mapbox.maps.plugin.compass.compass
import com.mapbox.maps.plugin.gestures.addOnMapClickListener
import com.mapbox.maps.plugin.locationcomponent.location
import com.mapbox.maps.plugin.logo.logo
import com.mapbox.maps.plugin.scalebar.scalebar
import com.elnorex.tourismus.R
import com.elnorex.tourismus.network.ErrorOutcome
import com.elnorex.tourismus.network.LoadingState
import com.elnorex.tourismus.network.Outcome
import com.elnorex.tourismus.network.ReadyState
import com.elnorex.tourismus.network.ResultOutcome
import com.elnorex.tourismus.backend.dto.CityZurichPoi
import com.elnorex.tourismus.backend.dto.PoiCategory
import com.elnorex.tourismus.backend.dto.PoiCategoryType
import com.elnorex.tourismus.backend.dto.PoiSubCategory
import com.elnorex.tourismus.common.AnalyticsTracker
import com.elnorex.tourismus.common.dpToPx
import com.elnorex.tourismus.livedata.padding.addIconsForCategories
import com.elnorex.tourismus.livedata.padding.addSelectedPoiLayer
import com.elnorex.tourismus.livedata.padding.doOnApplyWindowInsets
import com.elnorex.tourismus.livedata.padding.applySystemWindowInsets
import com.elnorex.tourismus.livedata.padding.addMapLayer
import com.elnorex.tourismus.livedata.padding.fadeIn
import com.elnorex.tourismus.livedata.padding.fadeOut
import com.elnorex.tourismus.livedata.padding.setInvisible
import com.elnorex.tourismus.livedata.padding.updateSelectedPoiLayer
import com.elnorex.tourismus.livedata.padding.setVisible
import com.elnorex.tourismus.location.LocationListener
import com.elnorex.tourismus.location.LocationTracker
import com.elnorex.tourismus.poiDetail.CityPoiDetailFragment
import com.elnorex.tourismus.poiDetail.PoiDetailFragment

class MapActivity : AppCompatActivity(), PermissionsListener {

    private lateinit var poiDetailBottomSheetBehavior: BottomSheetBehavior<FrameLayout>
    private lateinit var mapFilterBottomSheetBehavior: BottomSheetBehavior<FrameLayout>
    /**
     * showPoiDetail opens the city sheet for a CityZurichPoi and the regular sheet for any other
     * POI, hiding the other sheet each time.
     */
    private lateinit var cityPoiDetailBottomSheetBehavior: BottomSheetBehavior<FrameLayout>
    /**
     * Null means no detail has stored a filter state yet, so the next showPoiDetail records the
     * current one; clearSelection restores it and resets it to null.
     */
    private var savedFilterState: Int? = null
    /**
     * Null until a last known location arrives; until then the center button and the initial fly
     * do not move the camera.
     */
    private var lastLocation: Point? = null
    private lateinit var mapView: MapView
    private lateinit var mapboxMap: MapboxMap
    /**
     * Null until the style-load callback runs; every style?. call before that does nothing.
     */
    private var style: Style? = null
    /**
     * While false, updateLayers returns at once, so layer emissions that arrive before the style
     * loads are dropped until setActive replays the current value.
     */
    private var active = false
    /**
     * Set after the first full layer build, so icons and layers are added to the style only once.
     */
    private var layersCreated = false
    /**
     * Set once a POI from the intent extras has been shown; it stops the automatic fly to the
     * user's location and stops updateLayers from opening that POI again.
     */
    private var openedFromIntent = false
    private lateinit var lastLocationListener: LocationListener
    private val permissionsManager = PermissionsManager(this)
    /**
     * The initial camera fly to the user's location happens only when that location lies inside
     * this box.
     */
    private val zurichBounds = CoordinateBounds(
        Point.fromLngLat(8.477669, 47.343243),
        Point.fromLngLat(8.592682, 47.417867),
        false
    )
    /**
     * Holds every layer created in updateLayers plus the selected-POI layer, so the camera
     * listener can rescale all of their icons.
     */
    private val symbolLayers : MutableList<SymbolLayer> = mutableListOf()
    /**
     * Row clicks go to the view model, then the list is rebuilt from the new selection.
     */
    private val categoryAdapter = CategoryAdapter(
        { category -> onCategoryClicked(category) },
        { category, subCategory -> onSubCategoryClicked(category, subCategory) }
    )

    private val viewModel: MapViewModel by viewModels()

    private fun Location.toPoint() = Point.fromLngLat(longitude, latitude)
    /**
     * Both ranges are closed, so points on the edge count as inside, and southwest must hold the
     * lower values. For example, (8.5, 47.4) is inside because 47.343243 ≤ 47.4 ≤ 47.417867 and
     * 8.477669 ≤ 8.5 ≤ 8.592682.
     */
    private fun CoordinateBounds.contains(p : Point) = ((p.latitude() in ((southwest.latitude())..(northeast.latitude()))) && (p.longitude() in (southwest.longitude()..northeast.longitude())))

    /**
     * Back first hides any visible detail sheet, and only finishes normally when both are already
     * hidden; hiding a sheet triggers onPoiBsCallback.
     */
    override fun onBackPressed() {
        if (poiDetailBottomSheetBehavior.state != STATE_HIDDEN || cityPoiDetailBottomSheetBehavior.state != STATE_HIDDEN)
        {
            cityPoiDetailBottomSheetBehavior.state = STATE_HIDDEN
            poiDetailBottomSheetBehavior.state = STATE_HIDDEN
        }
        else
            super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_map)
        // The adapter is attached before the observers start, so the first rebuildCategoryList
        // already has a list to fill.
        findViewById<RecyclerView>(R.id.MAP_FILTER_BOTTOM_SHEET_RECYCLER).adapter = categoryAdapter
        mapView = findViewById(R.id.MAP_VIEW)
        mapboxMap = mapView.getMapboxMap()
        setUpMap()

        // The lambda supplies the lifecycle as the LifecycleOwner, so each observer stops when the
        // activity is destroyed.
        viewModel.poiRequestStateLiveData.observe({ lifecycle }) { onRequestStateChanged(it) }

        viewModel.layers.observe({ lifecycle }) {
            updateLayers(it)
        }

        // Both selection observers read layers.value!!, so the layers LiveData must already hold a
        // value when a selection is emitted.
        viewModel.selectedCategory.observe({ lifecycle }) {
            updateLayers(viewModel.layers.value!!)
            refreshClearButton()
        }
        viewModel.selectedSubCategory.observe({ lifecycle }) {
            updateLayers(viewModel.layers.value!!)
            refreshClearButton()
        }
        // Writing isChecked notifies the checked-change listener only when the value differs, and
        // that listener then passes the same value back to setFilterEnabled.
        viewModel.filterEnabled.observe({ lifecycle }) {
            findViewById<Switch>(R.id.FILTER_SWITCH).isChecked = it
            updateLayers(viewModel.layers.value!!)
            rebuildCategoryList()
            refreshClearButton()
        }
        viewModel.categories.observe({ lifecycle }) {
            rebuildCategoryList()
        }

        configureInsets()

        findViewById<Button>(R.id.RETRY_BUTTON).setOnClickListener {
            viewModel.refreshPoiOverview()
        }

        findViewById<TextView>(R.id.ERROR_LABEL).setText(R.string.error_could_not_load_pois)

        findViewById<FrameLayout>(R.id.CLOSE_BUTTON).setOnClickListener {
            finish()
        }

        // Does nothing while the location component is off or no location is known yet.
        findViewById<FrameLayout>(R.id.CENTER_BUTTON).setOnClickListener {
            if (mapView.location.enabled) {
                flyCameraTo(lastLocation, false)
            }
        }

        val switchView = findViewById<Switch>(R.id.FILTER_SWITCH)

        switchView.setOnCheckedChangeListener {_, isChecked ->
            viewModel.setFilterEnabled(isChecked)
        }

        // Tapping the whole row toggles the flag in the view model; the switch follows through the
        // filterEnabled observer.
        findViewById<LinearLayout>(R.id.FILTER_LINE).setOnClickListener {
            viewModel.setFilterEnabled(!viewModel.filterEnabled.value!!)
        }

        // The list is rebuilt right away so rows lose their selected look together with the
        // layers.
        findViewById<ImageButton>(R.id.CLEAR_BUTTON).setOnClickListener {
            viewModel.resetSelection()
            rebuildCategoryList()
        }

        // Runs once on the first layout, then removes itself. For a 1200 px container with a 700
        // px expanded filter height, 700 > 600, so the recycler gets 400 px. Reassigning
        // layoutParams makes the new height take effect.
        findViewById<FrameLayout>(R.id.MAP_CONTAINER).addOnLayoutChangeListener(object :
            View.OnLayoutChangeListener {
            override fun onLayoutChange(
                view: View,
                left: Int,
                top: Int,
                right: Int,
                bottom: Int,
                oldLeft: Int,
                oldTop: Int,
                oldRight: Int,
                oldBottom: Int
            ) {
                if (resources.getDimensionPixelSize(R.dimen.map_filter_expanded_height) > view.height/2)
                {
                    findViewById<RecyclerView>(R.id.MAP_FILTER_BOTTOM_SHEET_RECYCLER).layoutParams.height = view.height / 3
                    findViewById<RecyclerView>(R.id.MAP_FILTER_BOTTOM_SHEET_RECYCLER).layoutParams = findViewById<RecyclerView>(R.id.MAP_FILTER_BOTTOM_SHEET_RECYCLER).layoutParams
                }

                findViewById<FrameLayout>(R.id.MAP_CONTAINER).removeOnLayoutChangeListener(this)
            }

        })

        // Both detail sheets start hidden; the filter sheet keeps its state from the layout.
        mapFilterBottomSheetBehavior = BottomSheetBehavior.from(findViewById<FrameLayout>(R.id.MAP_FILTER_BOTTOM_SHEET))
        poiDetailBottomSheetBehavior = BottomSheetBehavior.from(findViewById<FrameLayout>(R.id.POI_DETAIL_BOTTOM_SHEET))
            .apply { state = STATE_HIDDEN }
        cityPoiDetailBottomSheetBehavior = BottomSheetBehavior.from(findViewById<FrameLayout>(R.id.CITY_POI_DETAIL_BOTTOM_SHEET))
            .apply { state = STATE_HIDDEN }

        val onPoiBsCallback = object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onSlide(bottomSheet: View, slideOffset: Float) {}

            // Example: when the selection becomes a CityZurichPoi, showPoiDetail hides the regular
            // sheet, (false) == (true) is false, and the new selection survives. With no
            // selection, hiding the regular sheet compares false to false and calls
            // clearSelection.
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // Shared by both detail sheets, so hiding the sheet of the selected POI clears the map selection.
                if (newState == STATE_HIDDEN && (bottomSheet.id == R.id.CITY_POI_DETAIL_BOTTOM_SHEET) == (viewModel.selection?.poi is CityZurichPoi)) clearSelection()
            }
        }
        poiDetailBottomSheetBehavior.addBottomSheetCallback(onPoiBsCallback)
        cityPoiDetailBottomSheetBehavior.addBottomSheetCallback(onPoiBsCallback)
    }

    override fun onResume() {
        super.onResume()
        AnalyticsTracker.trackActivityScreen(this, "MAP")
    }

    /**
     * No explanation is shown before the permission request.
     */
    override fun onExplanationNeeded(permissionsToExplain: MutableList<String>?) {}

    /**
     * The permission request is made only from the style-load callback, which assigns
     * lastLocationListener just after, so the listener exists when a grant arrives.
     */
    override fun onPermissionResult(granted: Boolean) {
        if (granted) {
            enableLocationIfPermitted()
            LocationTracker.getInstance(this).requestLastLocation(lastLocationListener)
        }
    }

    /**
     * Results are passed on to permissionsManager, which reports back through onPermissionResult.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        permissionsManager.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    private fun setUpMap() {
        configureMapUi()

        // Loading is asynchronous; layers, the location component and the location request all
        // wait for this callback.
        mapboxMap.loadStyleUri("mapbox://styles/mapbox/light-v10") {
            style = it

            setActive(true)
            enableLocationIfPermitted()
            // The listener is stored so the same handling can run again after the permission is
            // granted.
            LocationTracker.getInstance(this).requestLastLocation(object : LocationListener {
                override fun onLocation(lastKnownLocation: Location) {
                    val lastKnownPoint = Point.fromLngLat(lastKnownLocation.longitude, lastKnownLocation.latitude)

                    // When a POI was opened from the intent, the camera stays on it, but the
                    // location is still stored for the center button.
                    if (!openedFromIntent)
                    {
                        if (zurichBounds.contains(lastKnownPoint)) flyCameraTo(lastKnownPoint, false)
                    }
                    lastLocation = lastKnownPoint
                }

                // Errors are ignored, and lastLocation keeps its previous value.
                override fun onError(e: Exception) {

                }
            }.also { lastLocationListener = it })
        }

        // Returning true consumes the tap.
        mapboxMap.addOnMapClickListener { point ->
            queryPoiAt(point)
            true
        }

        // Scales the POI icons up once the map is zoomed in past level 16
        mapboxMap.addOnCameraChangeListener {
            val cameraState = mapboxMap.cameraState
            // At zoom 16.85 the scale is 1 + 0.85/1.7 = 1.5. At zoom 17 it is about 1.59, and
            // above 17 it jumps to 1.7. The selected layer gets 1.5 times that, at most 2.55.
            val scale = if (cameraState.zoom > 17)
                1.7
            else if (cameraState.zoom > 16)
                1+((cameraState.zoom - 16.0)/1.7)
            else
                1.0

            symbolLayers.forEach { if (it.layerId == "selected-poi-layer") it.iconSize(scale*1.5) else it.iconSize(scale) }
        }
    }

    /**
     * When the permission is missing, this only requests it; enabling then happens in
     * onPermissionResult.
     */
    private fun enableLocationIfPermitted() {
        if (PermissionsManager.areLocationPermissionsGranted(this)) {
            mapView.location.enabled = true
        } else {
            permissionsManager.requestLocationPermissions(this)
        }
    }

    /**
     * Acts only when a category type is in the extras; Bundle.getInt yields 0 for a missing POI
     * id. If the POI is not found, openedFromIntent stays false and later updateLayers calls try
     * again.
     */
    private fun openPoiFromIntent(){
        val poiId = intent?.extras?.getInt("ARG_POI_ID")
        val selectedCategory = intent?.extras?.getSerializable("ARG_SELECTED_CATEGORY_TYPE") as? PoiCategoryType
        if (selectedCategory != null) {
            val poiFromId = viewModel.findPoiInCategory(poiId!!, selectedCategory) ?: return
            openedFromIntent = true
            showPoiDetail(poiFromId)
        }
    }

    /**
     * Converts the tapped coordinate to a screen pixel and queries the features rendered there.
     * Only those with a numeric "poi-id" count, and the first id the view model can resolve wins.
     * A tap with no match leaves the current selection unchanged.
     */
    private fun queryPoiAt(point: Point) {

        // No layer list and no filter, so features from every rendered layer are returned.
        val query = RenderedQueryOptions(null, null)
        val screenPos = mapboxMap.pixelForCoordinate(point)

        mapboxMap.queryRenderedFeatures(screenPos, query, QueryFeaturesCallback { res ->
            val selectedPoiIds = res.value
                ?.map { it.feature }
                ?.mapNotNull { it.getNumberProperty("poi-id")?.toInt() }
                ?: return@QueryFeaturesCallback
            val selectedPoi = selectedPoiIds.firstOrNull()?.let(viewModel::findPoi)
                ?: return@QueryFeaturesCallback
            showPoiDetail(selectedPoi)
        })
    }

    /**
     * On the first active call it adds category icons, then each layer in reverse list order, then
     * the selected-POI layer. Every call then sets each layer's visibility from
     * viewModel.isLayerVisible.
     */
    private fun updateLayers(layers: List<MapLayer<*>>) {
        if (!active || layers.isEmpty()) {
            return
        }

        if (!layersCreated) {
            // Categories must already be loaded here, because they are read with !!.
            style?.addIconsForCategories(viewModel.categories.value!!, resources)
            layers.reversed().forEach {
                style?.addMapLayer(viewModel.isLayerVisible(it), it)?.let { symbolLayers.add(it) }
            }
            style?.addSelectedPoiLayer()?.let { symbolLayers.add(it) }
            layersCreated = true
        }
        layers.forEach {
            style?.getLayer(it.layerId)?.visibility(if (viewModel.isLayerVisible(it)) VISIBLE else NONE)
        }

        // The intent POI is opened here because it can only be found once POI data exists, which
        // the arrival of layers implies.
        if (!openedFromIntent && intent.extras != null)
        {
            if (intent?.extras?.getSerializable("ARG_SELECTED_CATEGORY_TYPE") != null){
                openPoiFromIntent()
            }
        }
    }

    /**
     * Highlights the POI, collapses the filter sheet, flies the camera to it and opens the
     * matching detail fragment.
     */
    private fun showPoiDetail(selectedPoi: PoiLayerRef) {
        viewModel.apply {
            addSelectedToStyle(style)
            // The selection is set before any sheet changes state, because onPoiBsCallback
            // compares the hidden sheet with it.
            selection = selectedPoi
            // The card pin is used only for a zhCard layer that does not ignore the filter; any
            // other layer uses the category's regular pin.
            style?.updateSelectedPoiLayer(selectedPoi.poi,
                if (selectedPoi.fromLayer.zhCard && !selectedPoi.fromLayer.ignoreFilter)
                    selectedPoi.fromLayer.category.pinCardImage
                else
                    selectedPoi.fromLayer.category.pinImage)
            removeSelectedFromStyle(style)
        }

        // Saved before collapsing, and kept while a detail stays open, so clearSelection can put
        // the filter sheet back where it was.
        savedFilterState = savedFilterState ?: mapFilterBottomSheetBehavior.state

        mapFilterBottomSheetBehavior.state = STATE_COLLAPSED

        // zoomIn = true always uses the expanded-height padding; a POI without a location leaves
        // the camera where it is.
        flyCameraTo(selectedPoi.poi.location?.toPoint(), true)
        // Each detail fragment replaces the one before in its container; both containers are
        // emptied first.
        findViewById<FrameLayout>(R.id.poiDetailFragmentContainer)?.removeAllViews()
        findViewById<FrameLayout>(R.id.cityPoiDetailFragmentContainer)?.removeAllViews()

        // The city fragment receives only the category type, while the regular fragment also
        // receives the POI id.
        if (selectedPoi.poi is CityZurichPoi)
        {
            poiDetailBottomSheetBehavior.state = STATE_HIDDEN
            cityPoiDetailBottomSheetBehavior.state = STATE_COLLAPSED
            supportFragmentManager.beginTransaction()
                .replace(R.id.cityPoiDetailFragmentContainer, CityPoiDetailFragment().apply {
                    arguments = Bundle()
                        .apply { putSerializable("ARG_SELECTED_CATEGORY_TYPE", selectedPoi.fromLayer.category.type) }
                })
                .commit()
        }
        else
        {
            cityPoiDetailBottomSheetBehavior.state = STATE_HIDDEN
            poiDetailBottomSheetBehavior.state = STATE_COLLAPSED

            supportFragmentManager.beginTransaction()
                .replace(R.id.poiDetailFragmentContainer, PoiDetailFragment().apply {
                    arguments = Bundle()
                        .apply { putInt("ARG_POI_ID", selectedPoi.poi.id) }
                        .apply { putSerializable("ARG_SELECTED_CATEGORY_TYPE", selectedPoi.fromLayer.category.type) }
                })
                .commit()
        }
    }

    /**
     * An error shows the overlay with its retry button; a result hides both the overlay and the
     * spinner; ReadyState changes nothing.
     */
    private fun onRequestStateChanged(outcome: Outcome<Any>) {
        when (outcome) {
            is ResultOutcome -> {
                findViewById<FrameLayout>(R.id.ERROR_OVERLAY).fadeOut()
                findViewById<ProgressBar>(R.id.LOADING_INDICATOR).fadeOut()
            }
            is ErrorOutcome -> {
                findViewById<FrameLayout>(R.id.ERROR_OVERLAY).fadeIn()
                findViewById<ProgressBar>(R.id.LOADING_INDICATOR).fadeOut()
                outcome.cause.printStackTrace()
            }
            // LoadingState shows the loading indicator and hides the error overlay.
            LoadingState -> {
                findViewById<FrameLayout>(R.id.ERROR_OVERLAY).fadeOut()
                findViewById<ProgressBar>(R.id.LOADING_INDICATOR).fadeIn()
            }
            ReadyState -> Unit
        }
    }

    /**
     * Replays the current layers, because emissions that came while inactive were dropped;
     * layers.value must be non-null here.
     */
    private fun setActive(active: Boolean) {
        this.active = active
        updateLayers(viewModel.layers.value!!)
    }

    /**
     * Lets the map draw behind the navigation bar, then adds the insets back as padding on the
     * views above it.
     */
    private fun configureInsets() {
        mapView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
        mapView.applySystemWindowInsets(applyTop = false, applyBottom = false)

        val errorView = findViewById<FrameLayout>(R.id.ERROR_OVERLAY)
        // The insets are added to the padding the view started with, so repeated inset passes do
        // not add up.
        errorView.doOnApplyWindowInsets { view, insets, startingPadding ->
            view.setPadding(
                insets.systemWindowInsetLeft + startingPadding.left,
                insets.systemWindowInsetTop + startingPadding.top,
                insets.systemWindowInsetRight + startingPadding.right,
                insets.systemWindowInsetBottom + startingPadding.bottom
            )
        }

        findViewById<LinearLayout>(R.id.FILTER_LINE).applySystemWindowInsets(applyTop = false)
        val bottomSheet = findViewById<FrameLayout>(R.id.MAP_FILTER_BOTTOM_SHEET)
        // The peek height grows by the bottom inset. For example, a 64 px peek with a 48 px
        // navigation bar gives 112 px.
        bottomSheet.doOnApplyWindowInsets { _, insets, _ ->
            val pixelSize = resources.getDimensionPixelSize(R.dimen.map_filter_peek_height)
            val behavior = BottomSheetBehavior.from(findViewById<FrameLayout>(R.id.MAP_FILTER_BOTTOM_SHEET))
            behavior.setPeekHeight(pixelSize + insets.systemWindowInsetBottom)
        }

        // Both detail sheets get padding on the sides and bottom but not the top.
        findViewById<FrameLayout>(R.id.POI_DETAIL_BOTTOM_SHEET).applySystemWindowInsets(applyTop = false)
        findViewById<FrameLayout>(R.id.CITY_POI_DETAIL_BOTTOM_SHEET).applySystemWindowInsets(applyTop = false)
    }

    /**
     * Bottom padding of the sheet's height moves the target above the sheet. The small peek height
     * applies only without zoomIn, with the filter sheet collapsed and the regular detail sheet
     * hidden; the city sheet is not checked.
     */
    private fun flyCameraTo(location: Point?, zoomIn: Boolean) {
        location ?: return
        val peek = !zoomIn && mapFilterBottomSheetBehavior.state == STATE_COLLAPSED && poiDetailBottomSheetBehavior.state == STATE_HIDDEN
        // getDimension returns pixels, so the padding follows screen density.
        val height = resources.getDimension(if (peek) R.dimen.map_filter_peek_height else R.dimen.map_filter_expanded_height)
        val cameraOptions = CameraOptions.Builder()
            .center(location)
            .padding(EdgeInsets(0.0, 0.0, height.toDouble(), 0.0))
            .build()
        mapboxMap.flyTo(cameraOptions)
    }

    private fun configureMapUi() {
        mapView.logo.enabled = false
        mapView.scalebar.enabled = false
        mapView.compass.apply {
            enabled = true
            // Places the compass 44 dp plus two layout dimensions from the top, and 24 dp minus 4
            // dp from the right.
            marginTop = dpToPx(this@MapActivity, 44f) + resources.getDimension(R.dimen.baseline_64dp) + resources.getDimension(R.dimen.baseline_iconography)
            marginRight = resources.getDimension(R.dimen.baseline_24dp) - dpToPx(this@MapActivity, 4f)
        }
    }

    private fun rebuildCategoryList() {
        // Both WC category types are left out of the filter list. Each item carries the
        // subcategory count, whether any category is selected, whether this one matches, and the
        // current subcategory, which must be non-null.
        val filters = viewModel.categories.value!!
            .filter { it.type != PoiCategoryType.ZUERI_WC_NON_WHEEL && it.type != PoiCategoryType.ZUERI_WC_WHEEL }
            .map { MapFilterItem(it, viewModel.countSubCategories(it.type.name), viewModel.hasCategorySelected(), viewModel.matchesCategory(it), viewModel.selectedSubCategory.value!!) }
        categoryAdapter.updateItems(filters)
    }

    private fun onSubCategoryClicked(category: PoiCategory, subCategory: PoiSubCategory) {
        // The selectedSubCategory observer does not rebuild the list, so it is rebuilt here.
        viewModel.selectSubCategory(subCategory)
        rebuildCategoryList()
    }

    private fun onCategoryClicked(category: PoiCategory) {
        // The selectedCategory observer does not rebuild the list either, so it is rebuilt here.
        viewModel.selectCategory(category)
        rebuildCategoryList()
    }

    /**
     * Hides the selected-POI layer, restores the filter sheet state saved by showPoiDetail, and
     * hides the regular detail sheet.
     */
    private fun clearSelection() {
        viewModel.addSelectedToStyle(style)
        viewModel.selection = null
        style?.getLayer("selected-poi-layer")?.visibility(NONE)
        savedFilterState?.let {
            mapFilterBottomSheetBehavior.state = it
            savedFilterState = null
        }
        poiDetailBottomSheetBehavior.state = STATE_HIDDEN
    }

    /**
     * The clear button is visible only while a category is selected.
     */
    private fun refreshClearButton() {
        val clearButton = findViewById<ImageButton>(R.id.CLEAR_BUTTON)
        if (viewModel.hasCategorySelected())
            clearButton.setVisible()
        else
            clearButton.setInvisible()
    }
}
