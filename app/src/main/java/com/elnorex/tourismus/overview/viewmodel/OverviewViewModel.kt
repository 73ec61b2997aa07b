/*
 * Loads the category overview through the repository and turns each category's POIs into PoiItem
 * groups, sorted by distance from the device. The request block in categoriesLiveData fetches and
 * caches the raw elements. After that, each location emission rebuilds the groups from the cache
 * and pushes them as a new ResultOutcome. The location observer is attached in init and detached
 * in onCleared.
 */
package com.elnorex.tourismus.overview.viewmodel

import android.app.Application
import android.location.Location
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import com.elnorex.tourismus.R
import com.elnorex.tourismus.backend.dto.Poi
import com.elnorex.tourismus.backend.dto.PoiOverviewElement
import com.elnorex.tourismus.category.model.PoiCategoryGroup
import com.elnorex.tourismus.category.model.PoiItem
import com.elnorex.tourismus.livedata.padding.formatDistance
import com.elnorex.tourismus.location.LocationLiveData
import com.elnorex.tourismus.network.PoiProvider
import com.elnorex.tourismus.network.RequestLiveData
import com.elnorex.tourismus.network.ResultOutcome

class OverviewViewModel(application: Application) : AndroidViewModel(application) {

    private val repository = PoiProvider.get(application)
    private val locationLiveData = LocationLiveData(application)

    /**
     * Cache of the last fetched elements. It stays empty until the request block runs, so location
     * updates that arrive earlier are ignored.
     */
    private var overviewElements: List<PoiOverviewElement> = ArrayList()

    private val locationObserver = Observer<Location?> { location ->
        updateCategories(location)
    }

    /**
     * Runs in viewModelScope and reads locationLiveData.value directly, so the first build uses
     * whatever location is current at that moment, or null.
     */
    val categoriesLiveData = RequestLiveData(viewModelScope) {
        overviewElements = repository.requestZurichCardOffers()
        buildCategories(overviewElements, locationLiveData.value)
    }

    init {
        // observeForever has no lifecycle owner, so the observer stays registered until
        // removeObserver is called in onCleared.
        locationLiveData.observeForever(locationObserver)
    }

    /**
     * Formats the distance text of [poi], falling back to the city or a generic text.
     */
    private fun formatDistance(poi: Poi, location: Location?): String {
        val defaultPlace = poi.city ?: getApplication<Application>()
                .resources
                .getString(R.string.distance_text_if_no_location)
        return formatDistance(poi.location, location, defaultPlace)
    }

    private fun updateCategories(location: Location?) {
        if (overviewElements.isEmpty()) {
            return
        }

        val list = buildCategories(overviewElements, location)

        categoriesLiveData.setValue(ResultOutcome(list))
    }

    private fun sortPois(groups: List<PoiCategoryGroup>) {
        for (group in groups) {
            group.pois = group.pois.sortedWith(PoiComparator())
        }
    }

    private fun buildCategories(
            elements: List<PoiOverviewElement>,
            location: Location?
    ): List<PoiCategoryGroup> {
        val categories = ArrayList<PoiCategoryGroup>()
        for (overviewElement in elements) {
            val pois = ArrayList<PoiItem>()
            for (poi in overviewElement.pois) {
                val subcategories = poi.subcategories.map { it.type }
                // The distance is null when either the device location or the POI's own location
                // is missing.
                pois.add(
                        PoiItem(
                                poi.id,
                                poi.city,
                                poi.title,
                                poi.image,
                                location?.let { poi.location?.distanceTo(it) },
                                formatDistance(poi, location),
                                poi.discountLabel,
                                subcategories,
                                overviewElement.category)
                )
            }
            categories += PoiCategoryGroup(overviewElement.category, pois)
        }
        sortPois(categories)
        return categories
    }

    fun refreshLocation() {
        locationLiveData.refresh()
    }

    override fun onCleared() {
        locationLiveData.removeObserver(locationObserver)

        super.onCleared()
    }

    private class PoiComparator : Comparator<PoiItem> {

        override fun compare(o1: PoiItem, o2: PoiItem): Int {
            // compareValues puts null before any number, so POIs without a distance come first:
            // distances null, 300, 50 sort as null, 50, 300.
            return compareValues(o1.distanceMeters, o2.distanceMeters)
        }
    }
}
