/*
 * Groups the map items of one category, subcategory and display variant, and turns them into a
 * Mapbox GeoJSON source whose ids are built from those settings. The Factory builds layers in
 * pairs: an unselected variant drawn with the category's dot image and a selected variant drawn
 * with a pin. For offers, each category gets plain and ZH-card versions of that pair for every
 * subcategory and for an unfiltered entry. Zurich city layers are flagged with ignoreFilter.
 * MapViewModel keeps every layer built here and decides in isLayerVisible which ones are shown.
 */
package com.elnorex.tourismus.map

import com.mapbox.geojson.FeatureCollection
import com.mapbox.maps.extension.style.sources.generated.GeoJsonSource
import com.mapbox.maps.extension.style.sources.generated.geoJsonSource
import com.elnorex.tourismus.backend.dto.CityZurichPoiOverviewElement
import com.elnorex.tourismus.backend.dto.PoiCategory
import com.elnorex.tourismus.backend.dto.PoiOverviewElement
import com.elnorex.tourismus.backend.dto.PoiSubCategory

class MapLayer<K : MapItem>(
    val category: PoiCategory,
    val subCategory: PoiSubCategory?,
    val anythingSelected: Boolean,
    val zhCard: Boolean,
    var pois: List<K>,
    val ignoreFilter: Boolean = false,
) {
    /**
     * The key keeps ids apart for each combination of settings; a null subCategory prints as
     * "null", so a FOUNTAINS layer with no subcategory, zhCard true and anythingSelected false
     * gives "FOUNTAINS-null-ZHCard-true-anythingSelected-false".
     */
    private val key = "${category.type.name}-${subCategory?.type?.name}-ZHCard-$zhCard-anythingSelected-$anythingSelected"

    /**
     * Only mirrors anythingSelected; zhCard and ignoreFilter play no part.
     */
    val isActive: Boolean
        get() = anythingSelected

    val sourceId: String
        get() = "$key-source"

    val layerId: String
        get() = "$key-layer"

    /**
     * Items whose feature is null are dropped, and each kept feature gets a "poi-id" number
     * property holding the item's id; this runs again on every call, using the current pois.
     */
    fun toFeatureCollection(): FeatureCollection {
        return FeatureCollection.fromFeatures(
            pois.mapNotNull {
                it.feature?.apply { addNumberProperty("poi-id", it.id) }
            },
        )
    }

    /**
     * The source is registered under sourceId, so MapViewModel can later find it with getSource
     * and replace its feature collection after pois changes.
     */
    fun toGeoJsonSource(): GeoJsonSource {
        return geoJsonSource(sourceId) {
            featureCollection(toFeatureCollection())
        }
    }

    /**
     * Unselected layers always use the dot image, selected ZH-card offer layers use the card pin,
     * and every other selected layer uses the plain pin.
     */
    val iconImage: String
        get() =
            if (anythingSelected) {
                // Layers with ignoreFilter use the plain pin image even though they are created with
                // zhCard set.
                if (zhCard && !ignoreFilter) {
                    category.pinCardImage
                } else {
                    category.pinImage
                }
            } else {
                category.dotImage
            }

    companion object Factory {
        /**
         * Each city element yields exactly two layers sharing the same pois list, an unselected
         * one and a selected one, both with no subcategory, zhCard true and ignoreFilter true.
         */
        fun createZurichLayers(cityZurichPois: List<CityZurichPoiOverviewElement>): MutableList<MapLayer<MapItem>> {
            val zurichLayers = mutableListOf<MapLayer<MapItem>>()
            cityZurichPois.forEach {
                zurichLayers.add(MapLayer(it.category, null, false, true, it.pois, true))
                zurichLayers.add(MapLayer(it.category, null, true, true, it.pois, true))
            }
            return zurichLayers
        }

        fun createOffersLayers(allOffersPoiOverviewElements: List<PoiOverviewElement>): MutableList<MapLayer<MapItem>> {
            val globalOffersLayers = mutableListOf<MapLayer<MapItem>>()

            allOffersPoiOverviewElements.forEach { overview ->
                val globalSelectionFilterCategories = overview.category.subcategories.toMutableList<PoiSubCategory?>()
                globalSelectionFilterCategories.add(null)

                // Every poi lands in exactly one of these two lists, split by isZhCardOffer.
                val offers = overview.pois.filter { !it.isZhCardOffer }
                val zhCardOffers = overview.pois.filter { it.isZhCardOffer }

                globalSelectionFilterCategories.forEach { selectionFilterCategory ->
                    // selection
                    // all
                    globalOffersLayers.add(
                        MapLayer(
                            overview.category,
                            selectionFilterCategory,
                            false,
                            false,
                            (if (selectionFilterCategory == null) offers else offers.filter { entry -> entry.subcategories.any { it == selectionFilterCategory } }),
                        ),
                    )
                    // selected
                    globalOffersLayers.add(
                        MapLayer(
                            overview.category,
                            selectionFilterCategory,
                            true,
                            false,
                            (if (selectionFilterCategory == null) offers else offers.filter { entry -> entry.subcategories.any { it == selectionFilterCategory } }),
                        ),
                    )

                    // zh card
                    // all
                    globalOffersLayers.add(
                        MapLayer(
                            overview.category,
                            selectionFilterCategory,
                            false,
                            true,
                            (
                                if (selectionFilterCategory == null) {
                                    zhCardOffers
                                } else {
                                    // A poi is kept when any of its own subcategories equals the
                                    // entry being built, so a poi with two subcategories appears
                                    // in both subcategory layers.
                                    zhCardOffers.filter { entry -> entry.subcategories.any { it == selectionFilterCategory } }
                                }
                            ),
                        ),
                    )
                    // selected
                    globalOffersLayers.add(
                        MapLayer(
                            overview.category,
                            selectionFilterCategory,
                            true,
                            true,
                            (
                                if (selectionFilterCategory == null) {
                                    zhCardOffers
                                } else {
                                    zhCardOffers.filter { entry -> entry.subcategories.any { it == selectionFilterCategory } }
                                }
                            ),
                        ),
                    )
                }
            }
            return globalOffersLayers
        }
    }
}
