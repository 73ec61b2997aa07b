/*
 * Shares one fused location subscription among any number of receivers. The first addListener
 * starts updates on the main looper, and removing the last receiver stops them. Each result is
 * cached in lastLocation and passed to every receiver. requestLastLocation separately asks for the
 * last known fix, keeps it only if it is newer, and reports through a LocationListener.
 */
package com.elnorex.tourismus.location

import android.content.Context
import android.location.Location
import android.os.Looper
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.tasks.OnSuccessListener

class LocationTracker private constructor(context: Context) {

    companion object {
        @Volatile
        private var instance: LocationTracker? = null

        /**
         * The volatile read skips the lock once an instance exists. Only the Context from the
         * first call is used.
         */
        fun getInstance(context: Context): LocationTracker = instance ?: synchronized(this) {
            instance ?: LocationTracker(context).apply { instance = this }
        }
    }

    private val fusedClient by lazy { LocationServices.getFusedLocationProviderClient(context) }

    private val request = LocationRequest.create().apply {
        // Updates are asked for every 30 seconds and are never delivered faster than every 15
        // seconds.
        setInterval(30000)
        setFastestInterval(15000)
        setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY)
    }

    private var lastLocation: Location? = null
    private val callback = object : LocationCallback() {
        override fun onLocationResult(locationResult: LocationResult?) {
            lastLocation = locationResult?.lastLocation
            lastLocation
                    ?.run(::notifyListeners)
        }
    }

    private val listeners = HashSet<LocationReceiver>()

    fun restartUpdates() {
        // With no listeners this does nothing, so a refresh never starts updates while nobody is
        // receiving them.
        if (listeners.size > 0) {
            fusedClient.removeLocationUpdates(callback)
            fusedClient.requestLocationUpdates(request, callback, Looper.getMainLooper())
        }
    }

    fun addListener(locationUpdateListener: LocationReceiver) {
        if (listeners.isEmpty()) {
            fusedClient.requestLocationUpdates(request, callback, Looper.getMainLooper())
        }
        listeners.add(locationUpdateListener)
        // A new receiver gets the cached fix at once instead of waiting for the next update.
        lastLocation?.run(locationUpdateListener::receive)
    }

    fun removeListener(locationUpdateListener: LocationReceiver) {
        listeners.remove(locationUpdateListener)
        if (listeners.isEmpty()) {
            fusedClient.removeLocationUpdates(callback)
        }
    }

    fun requestLastLocation(callback: LocationListener) {
        // A null last location is reported as onError with a NullPointerException, and a failed
        // task reaches onError through FailureAdapter.
        fusedClient.lastLocation.addOnSuccessListener(OnSuccessListener<Location?> { location ->
            location?.let {
                // The fix replaces the cache only when nothing is cached or the cache is older.
                // The callback then receives the newer of the two, so a stale fix never overwrites
                // a fresher update.
                if (lastLocation?.run { time < location.time } != false) {
                    lastLocation = location
                }
                lastLocation?.run(callback::onLocation)
            }
                    ?: callback.onError(NullPointerException("FusedLocationProviderClient.getLastLocation() returned null"))
        })
                .addOnFailureListener(FailureAdapter(callback::onError))
    }

    /**
     * Iterating over a copy lets a receiver add or remove listeners during notification without a
     * ConcurrentModificationException.
     */
    private fun notifyListeners(location: Location) = ArrayList(listeners).forEach { it.receive(location) }
}
