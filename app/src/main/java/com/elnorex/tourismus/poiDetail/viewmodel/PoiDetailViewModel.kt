/*
 * Holds the state of the POI detail screen. poiDetailLiveData requests the details for poiId from
 * the repository, and distanceLiveData rebuilds a distance text whenever the detail result or the
 * device location changes. poiId must be set before the request is triggered; otherwise the
 * request fails with the missing-id message. The address helpers read the latest detail result and
 * return null or false while no data is present.
 */
package com.elnorex.tourismus.poiDetail.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.viewModelScope
import com.elnorex.tourismus.R
import com.elnorex.tourismus.backend.dto.PoiCategoryType
import com.elnorex.tourismus.livedata.padding.formatDistance
import com.elnorex.tourismus.location.LocationLiveData
import com.elnorex.tourismus.network.PoiProvider
import com.elnorex.tourismus.network.RequestLiveData

class PoiDetailViewModel(application: Application) : AndroidViewModel(application) {

    private val repository = PoiProvider.get(application)
    private val locationProvider = LocationLiveData(application)

    val distanceLiveData = MediatorLiveData<String>()

    /**
     * These parameters must be set before the POI detail is requested
     */
    var poiId: Int? = null
    var categoryType: PoiCategoryType? = null

    val poiDetailLiveData = RequestLiveData(
        coroutineScope = viewModelScope,
        onRequest = {
            // Throw an exception to fail the request if the poiId is missing
            val safePoiId = requireNotNull(poiId) { "Missing POI id" }
            val safePoiDetail = requireNotNull(
                value = repository.requestPoiDetails(safePoiId),
            ) { "Missing POI id" }

            // Return the valid PoiDetail instance
            safePoiDetail
        }
    )

    init {
        // Both sources call the same builder, so each update combines its own new value with
        // whatever the other source last held, which may still be null.
        distanceLiveData.addSource(poiDetailLiveData) { distanceLiveData.value = buildDistanceText() }
        distanceLiveData.addSource(locationProvider) { distanceLiveData.value = buildDistanceText() }
    }

    /**
     * The POI's city, or the app's fallback string when the city is also missing, is passed as
     * distanceNotAvailableText.
     */
    private fun buildDistanceText(): String {
        return formatDistance(
            targetLocation = poiDetailLiveData.value?.dataOrNull?.toLocation(),
            lastLocation = locationProvider.value,
            distanceNotAvailableText = poiDetailLiveData.value?.dataOrNull?.address?.city ?:
            getApplication<Application>().getString(R.string.distance_text_if_no_location),
        )
    }

    fun buildAddressLine(): String? {
        // Return null if no address is available
        val address = poiDetailLiveData.value?.dataOrNull?.address ?: return null

        // Build address line
        return buildString {
            // Missing parts become empty strings. With no street, trim removes the leading line
            // break, so the result starts with the postal code; spaces inside the second line can
            // remain.
            appendLine(address.street.orEmpty())

            append(address.postalCode.orEmpty())
            append(" ")
            append(address.city.orEmpty())
            append(" ")
            append(address.country.orEmpty())
        }.trim()
    }

    fun hasValidAddress(): Boolean {
        // Return true if an address is present and not all empty
        val address = poiDetailLiveData.value?.dataOrNull?.address
        return address != null && !address.isAllEmpty()
    }
}
