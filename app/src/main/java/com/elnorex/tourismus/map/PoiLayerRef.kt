/*
 * Pairs a map item with the layer it came from and a list of layer ids.
 */
package com.elnorex.tourismus.map

class PoiLayerRef(
    val poi: MapItem,
    val fromLayer: MapLayer<MapItem>,
    val wasInLayerIds: MutableList<String> = mutableListOf()
)
