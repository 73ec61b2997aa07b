package com.elnorex.tourismus.location

import android.content.Context
import android.location.Location
import androidx.lifecycle.LiveData

class LocationLiveData(context: Context) : LiveData<Location>(), LocationReceiver {
  private val tracker = LocationTracker.getInstance(context)

  override fun receive(location: Location) {
    postValue(location)
  }

  override fun onActive() {
    tracker.requestLastLocation(object : LocationListener {
      override fun onLocation(lastKnownLocation: Location) {
        // Only take the last known location when there is no value yet or the current value is older.
        if (value?.run { time < lastKnownLocation.time } != false) {
          postValue(lastKnownLocation)
        }
      }

      // A missing or failed last location is ignored; live fixes still arrive through receive.
      override fun onError(e: Exception) {}
    })
    tracker.addListener(this)
  }

  override fun onInactive() {
    tracker.removeListener(this)
  }

  /**
   * Has an effect only while the tracker has at least one registered receiver.
   */
  fun refresh() = tracker.restartUpdates()
}
