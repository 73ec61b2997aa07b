/*
 * Holds the map screen state: it loads all offers through a RequestLiveData and rebuilds the layer
 * and category lists whenever the request state changes. The selected category and subcategory are
 * kept as type-name strings, with a sentinel string meaning nothing is selected, and a flag tells
 * whether only ZH-card offers are shown. isLayerVisible combines these three values to pick which
 * prebuilt layers are on screen, and the find methods only return pois from visible layers.
 * removeSelectedFromStyle and addSelectedToStyle take the selected poi out of its layers and later
 * put it back, using the layer ids held in selection.
 */
package com.elnorex.tourismus.map

import android.app.Application
import android.text.TextUtils
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import com.mapbox.maps.Style
import com.mapbox.maps.extension.style.sources.generated.GeoJsonSource
import com.mapbox.maps.extension.style.sources.getSource
import com.elnorex.tourismus.backend.dto.Poi
import com.elnorex.tourismus.backend.dto.PoiCategory
import com.elnorex.tourismus.backend.dto.PoiCategoryType
import com.elnorex.tourismus.backend.dto.PoiSubCategory
import com.elnorex.tourismus.common.ValueLiveData
import com.elnorex.tourismus.network.PoiProvider
import com.elnorex.tourismus.network.RequestLiveData

class MapViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Both selection LiveDatas hold this sentinel when nothing is chosen, and it is compared
     * against enum names as a plain string.
     */
    private val noCategory = "NO-CATEGORY"
    private val repository = PoiProvider.get(application)

    val poiRequestStateLiveData = RequestLiveData(viewModelScope) { repository.requestAllOffers() }

    /**
     * The emitted value is ignored; rebuildLayers reads the current request state itself.
     */
    private val overviewObserver =
        Observer<Any> {
            rebuildLayers()
        }

    private fun rebuildLayers() {
        // Nothing happens unless the request holds data, so loading or failed states leave the
        // previous layers and categories in place.
        poiRequestStateLiveData.value?.dataOrNull?.let { overviews ->
            val offers = MapLayer.createOffersLayers(overviews.all)
            val categories = overviews.all.map { it.category }.toMutableList()

            // Only offer pois go into this set; it feeds the id numbering below and
            // countSubCategories.
            pois = overviews.all.map { it.pois }.flatten().toSet()

            // add the general wc category
            categories.add(PoiCategory(PoiCategoryType.ZUERI_WC_GENERAL, emptyList()))
            categories += overviews.zurichCityPoiList.map { it.category }

            // City pois get ids counting up from above the highest offer id, and are renumbered on every
            // rebuild.
            var id = (pois.maxOfOrNull { it.id } ?: 0) + 1
            // For example, with a highest offer id of 40 and city lists of three and two pois, the
            // ids become 41 to 43 and 44 to 45; with no offers, numbering starts at 1.
            overviews.zurichCityPoiList.forEach { t ->
                t.pois.forEach { it.id = id++ }
            }
            // City layers come after all offer layers, so the find methods check offer layers
            // first.
            offers.addAll(MapLayer.createZurichLayers(overviews.zurichCityPoiList))

            this.categories.value = categories
            layers.value = offers
        }
    }

    val selectedCategory = ValueLiveData(noCategory)
    val selectedSubCategory = ValueLiveData(noCategory)
    val filterEnabled = ValueLiveData(true)
    val layers = ValueLiveData(emptyList<MapLayer<MapItem>>())
    val categories = ValueLiveData(emptyList<PoiCategory>())

    /**
     * removeSelectedFromStyle adds to wasInLayerIds the ids of the layers the poi was taken from,
     * and addSelectedToStyle puts the poi back into exactly those layers.
     */
    var selection: PoiLayerRef? = null
    private var pois: Set<Poi> = mutableSetOf()

    init {
        // A ViewModel has no lifecycle owner, so it observes forever and removes the observer in
        // onCleared.
        poiRequestStateLiveData.observeForever(overviewObserver)
    }

    fun resetSelection() {
        selectedCategory.value = noCategory
        selectedSubCategory.value = noCategory
    }

    /**
     * If a subcategory is selected, it is cleared first, and when that subcategory belongs to the
     * tapped category the category stays as it was. With no subcategory, tapping the selected
     * category again deselects it. Otherwise the tapped category becomes selected.
     */
    fun selectCategory(category: PoiCategory) {
        val isSubCategoryProperlyParent = category.subcategories.any { it.type.name == selectedSubCategory.value }
        if (selectedSubCategory.value != noCategory) {
            selectedSubCategory.value = noCategory
            if (isSubCategoryProperlyParent) {
                return
            }
        } else {
            if (TextUtils.equals(selectedCategory.value, category.type.name)) {
                selectedCategory.value = noCategory
                return
            }
        }
        selectedCategory.value = category.type.name
    }

    fun selectSubCategory(subCategory: PoiSubCategory) {
        if (TextUtils.equals(selectedSubCategory.value, subCategory.type.name)) {
            selectedSubCategory.value = noCategory
        } else {
            selectedSubCategory.value = subCategory.type.name
        }
    }

    /**
     * The same poi sits in several layers (both variants and several subcategory entries), so the
     * visibility check picks the first layer in list order that is currently shown.
     */
    fun findPoi(id: Int): PoiLayerRef? {
        for (mapLayer in layers.value.orEmpty()) {
            val poi =
                mapLayer.pois.firstOrNull {
                    it.id == id && isLayerVisible(mapLayer)
                } ?: continue
            return PoiLayerRef(poi, mapLayer)
        }
        return null
    }

    fun findPoiInCategory(
        id: Int,
        categoryType: PoiCategoryType,
    ): PoiLayerRef? {
        for (mapLayer in layers.value.orEmpty()) {
            val poi =
                mapLayer.pois.firstOrNull {
                    it.id == id && isLayerVisible(mapLayer) && mapLayer.category.type == categoryType
                } ?: continue
            return PoiLayerRef(poi, mapLayer)
        }
        return null
    }

    fun hasSubCategorySelected(): Boolean {
        return selectedSubCategory.value != noCategory
    }

    fun hasCategorySelected(): Boolean {
        return selectedCategory.value != noCategory
    }

    /**
     * Besides an exact match, selecting the general WC category also matches both the wheelchair
     * and non-wheelchair WC categories.
     */
    fun matchesCategory(category: PoiCategory): Boolean {
        return TextUtils.equals(category.type.name, selectedCategory.value) ||
            (
                selectedCategory.value == PoiCategoryType.ZUERI_WC_GENERAL.name &&
                    (
                        category.type.name == PoiCategoryType.ZUERI_WC_NON_WHEEL.name ||
                            category.type.name ==
                            PoiCategoryType.ZUERI_WC_WHEEL.name
                    )
            )
    }

    fun isLeisureCategory(): Boolean {
        return selectedCategory.value == PoiCategoryType.ZUERI_WC_GENERAL.name ||
            selectedCategory.value == PoiCategoryType.PLAYGROUND.name ||
            selectedCategory.value == PoiCategoryType.PICNIC.name ||
            selectedCategory.value == PoiCategoryType.FOUNTAINS.name
    }

    /**
     * Unselected city layers show unless a leisure category is selected. Once a category is
     * selected, only selected-variant layers of a matching category can show: with the filter on
     * and a subcategory chosen, only the ZH-card layer for that subcategory; with the filter off,
     * the layer whose subcategory matches; with the filter on and no subcategory, all ZH-card
     * layers; otherwise all of them. With no category selected, only unselected layers show,
     * limited to ZH-card layers while the filter is on.
     */
    fun isLayerVisible(mapLayer: MapLayer<out MapItem>): Boolean {
        if (mapLayer.ignoreFilter && !mapLayer.anythingSelected) {
            return !isLeisureCategory()
        }
        // hide all normal poi when a category is selected
        return if (hasCategorySelected() && mapLayer.anythingSelected) {
            if (!matchesCategory(mapLayer.category)) {
                return false
            }
            if (filterEnabled.value == true && hasSubCategorySelected()) {
                if (!mapLayer.zhCard) {
                    return false
                }
                // check if zh card with good sub category
                if (selectedSubCategory.value != mapLayer.subCategory?.type?.name) {
                    return false
                }
            } else if (filterEnabled.value != true && hasSubCategorySelected()) {
                return selectedSubCategory.value == mapLayer.subCategory?.type?.name
            } else if (filterEnabled.value == true && !hasSubCategorySelected()) {
                return mapLayer.zhCard
            }
            true
        } else if (hasCategorySelected() || mapLayer.anythingSelected) {
            false
        } else {
            if (filterEnabled.value == true) {
                mapLayer.zhCard
            } else {
                true
            }
        }
    }

    fun setFilterEnabled(enabled: Boolean) {
        filterEnabled.value = enabled
    }

    /**
     * If selection or its poi is null, the whole method returns at the first recorded layer; with
     * a null style or a missing source, only the layer's list is updated.
     */
    fun addSelectedToStyle(style: Style?) {
        layers.value.orEmpty().forEach { layer ->
            if (selection?.wasInLayerIds?.any { it == layer.layerId } == true) {
                layer.pois =
                    layer.pois.plus(
                        selection?.poi ?: return,
                    )
                (style?.getSource(layer.sourceId) as GeoJsonSource?)?.featureCollection(
                    layer.toFeatureCollection(),
                )
            }
        }
    }

    fun refreshPoiOverview() {
        poiRequestStateLiveData.triggerRequest()
    }

    // records the layerIds where the poi was removed
    fun removeSelectedFromStyle(style: Style?) {
        // Matches pois by id in every layer; the inner forEach keeps walking the list it started
        // on even though layer.pois is replaced with a new list.
        layers.value.orEmpty().forEach { layer ->
            layer.pois.forEach { poi ->
                if (poi.id == selection?.poi?.id) {
                    layer.pois =
                        layer.pois.minus(poi)
                    (style?.getSource(layer.sourceId) as GeoJsonSource?)?.featureCollection(
                        layer.toFeatureCollection(),
                    )
                    selection?.wasInLayerIds?.add(layer.layerId)
                }
            }
        }
    }

    /**
     * Counts each subcategory name over the offer pois that have the named category, counting only
     * ZH-card offers while the filter is on. A poi with subcategories A and B adds one to each
     * count, and subcategories with no pois are left out of the map.
     */
    fun countSubCategories(categoryName: String): Map<String, Int> {
        val categoryCount = mutableMapOf<String, Int>()

        pois.forEach { poi ->
            val matchesCategory = poi.categories.any { it.type.name == categoryName }
            val shouldProcessPoi =
                if (filterEnabled.value == true) {
                    matchesCategory && poi.isZhCardOffer
                } else {
                    matchesCategory
                }

            if (shouldProcessPoi) {
                poi.subcategories.forEach { subCategory ->
                    val subCategoryName = subCategory.type.name
                    categoryCount[subCategoryName] = (categoryCount[subCategoryName] ?: 0) + 1
                }
            }
        }

        return categoryCount
    }

    override fun onCleared() {
        super.onCleared()
        // Removes the observer added with observeForever in init.
        poiRequestStateLiveData.removeObserver(overviewObserver)
    }
}
