package com.elnorex.tourismus.livedata.padding

import android.content.res.Resources
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.drawable.toBitmap
import com.mapbox.geojson.FeatureCollection
import com.mapbox.maps.Style
import com.mapbox.maps.extension.style.layers.addLayerAt
import com.mapbox.maps.extension.style.layers.generated.SymbolLayer
import com.mapbox.maps.extension.style.layers.getLayer
import com.mapbox.maps.extension.style.layers.properties.generated.IconAnchor
import com.mapbox.maps.extension.style.layers.properties.generated.Visibility
import com.mapbox.maps.extension.style.sources.addSource
import com.mapbox.maps.extension.style.sources.generated.GeoJsonSource
import com.mapbox.maps.extension.style.sources.generated.geoJsonSource
import com.mapbox.maps.extension.style.sources.getSource
import com.elnorex.tourismus.backend.dto.PoiCategory
import com.elnorex.tourismus.map.MapItem
import com.elnorex.tourismus.map.MapLayer

fun Style.addIconsForCategories(
    categories: List<PoiCategory>,
    resources: Resources
) {
    // Every category registers three images (dot, pin, pin card) under its own image ids. The !!
    // throws if a drawable resource cannot be loaded.
    categories.forEach { category ->
        val dotDrawable = ResourcesCompat.getDrawable(resources, category.type.mapDotRes, null)!!
        val pinDrawable = ResourcesCompat.getDrawable(resources, category.type.mapPinRes, null)!!
        val pinCardDrawable = ResourcesCompat.getDrawable(resources, category.type.mapPinCardRes, null)!!
        this.addImage(category.dotImage, dotDrawable.toBitmap())
        this.addImage(category.pinImage, pinDrawable.toBitmap())
        this.addImage(category.pinCardImage, pinCardDrawable.toBitmap())
    }
}


/**
 * Takes a data [MapLayer] and adds its data source and symbol layer to the [Style].
 */
fun Style.addMapLayer(visible: Boolean, mapLayer: MapLayer<*>): SymbolLayer {
    /* Add its GeoJSON source. */
    addSource(mapLayer.toGeoJsonSource())

    /* Create the layer and assign the source id. */
    val symbolLayer = SymbolLayer(
        layerId = mapLayer.layerId,
        sourceId = mapLayer.sourceId
    ).apply {
        // The layer's iconImage is used as the image id.
        iconImage(mapLayer.iconImage)
        // Active layers anchor the icon at its bottom edge; all others anchor it at its centre.
        iconAnchor(if (mapLayer.isActive) IconAnchor.BOTTOM else IconAnchor.CENTER)
        iconAllowOverlap(true)
        visibility(if (visible) Visibility.VISIBLE else Visibility.NONE)
        // only shown from zoom 15 on while nothing is selected
        if (mapLayer.ignoreFilter && mapLayer.anythingSelected.not()) {
            minZoom(15.0)
        }
    }

    /* Insert the layer four positions below the top of the layer stack, or at the bottom
     * if there are fewer layers. */
    val indexOfLastAddedLayer = styleLayers.size - 4
    // Example: with 10 layers the new layer goes in at index 6. With 3 layers, 3 - 4 = -1, so it
    // goes in at index 0.
    val indexForFirstAdd = if (indexOfLastAddedLayer < 0) {
        0
    } else {
        indexOfLastAddedLayer
    }
    addLayerAt(symbolLayer, indexForFirstAdd)

    return symbolLayer
}

fun Style.addSelectedPoiLayer(): SymbolLayer {
    addSource(
        geoJsonSource("selected-poi-source") {
            // The source starts empty. updateSelectedPoiLayer later puts the selected feature into
            // it.
            featureCollection(FeatureCollection.fromFeatures(arrayOf()))
        }
    )
    val symbolLayer = SymbolLayer(
        layerId = "selected-poi-layer",
        sourceId = "selected-poi-source",
    ).apply {
        // No icon image, overlap or visibility is set here. updateSelectedPoiLayer sets them.
        iconAnchor(IconAnchor.BOTTOM)
    }

    /* Insert the layer four positions below the top of the layer stack, or at the bottom
     * if there are fewer layers. */
    val indexOfLastAddedLayer = styleLayers.size - 4
    val indexForFirstAdd = if (indexOfLastAddedLayer < 0) {
        0
    } else {
        indexOfLastAddedLayer
    }
    addLayerAt(symbolLayer, indexForFirstAdd)

    return symbolLayer
}

fun Style.updateSelectedPoiLayer(poi: MapItem, iconId: String) {
    // This cast throws if addSelectedPoiLayer has not run on this style. The !! throws for an item
    // without a feature.
    val geoJsonSource = getSource("selected-poi-source") as GeoJsonSource
    geoJsonSource.feature(poi.feature!!)

    // Unlike the source cast above, a missing layer is skipped quietly.
    val layer = this.getLayer("selected-poi-layer") as SymbolLayer?
    layer?.iconImage(iconId)
    layer?.iconAllowOverlap(true)
    layer?.visibility(Visibility.VISIBLE)
}
