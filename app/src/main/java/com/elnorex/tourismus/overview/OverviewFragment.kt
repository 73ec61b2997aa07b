/*
 * Lists POI category groups and starts loading them once fine location access is granted.
 * onViewCreated wires the list, observes categoriesLiveData and hooks retry, then asks for the
 * permission. Being granted now or in the callback calls refreshLocation on the activity-scoped
 * view model. onRequestStateChanged maps each emitted Outcome onto the loading overlay, the error
 * overlay and the adapter.
 */
package com.elnorex.tourismus.overview

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.RecyclerView
import com.elnorex.tourismus.R
import com.elnorex.tourismus.category.model.PoiCategoryGroup
import com.elnorex.tourismus.common.AnalyticsTracker
import com.elnorex.tourismus.common.SpacingItemDecoration
import com.elnorex.tourismus.livedata.padding.fadeIn
import com.elnorex.tourismus.livedata.padding.fadeOut
import com.elnorex.tourismus.network.ErrorOutcome
import com.elnorex.tourismus.network.LoadingState
import com.elnorex.tourismus.network.Outcome
import com.elnorex.tourismus.network.ReadyState
import com.elnorex.tourismus.network.ResultOutcome
import com.elnorex.tourismus.overview.adapter.CategoryAdapter
import com.elnorex.tourismus.overview.viewmodel.OverviewViewModel

class OverviewFragment : Fragment(R.layout.fragment_overview) {

    /**
     * Scoped to the activity, so fragments of the same activity share this instance and its live
     * data.
     */
    private val viewModel: OverviewViewModel by activityViewModels()

    private val adapter = CategoryAdapter()

    /**
     * Loads POIs directly when fine location is already granted. Otherwise it shows the system
     * request only if no rationale is due, so when a rationale should be shown nothing is
     * requested and nothing loads. It returns early when the fragment is detached.
     */
    private fun requestLocationPermission() {
        val context = context ?: return
        when (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            false -> if (shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION).not()) {
                requestPermissions(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), REQUEST_PERMISSION_CODE)
            }
            true -> loadPois()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        when (requestCode) {
            REQUEST_PERMISSION_CODE -> {
                // Only the first result is checked, matching the single permission requested; an
                // empty array counts as denied.
                val isAccessFineLocationGranted = grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED
                when (isAccessFineLocationGranted) {
                    true -> loadPois()
                    false -> Unit
                }
            }
        }
    }

    private fun loadPois() {
        viewModel.refreshLocation()
    }

    /**
     * An error swaps the loading overlay for the error overlay and logs the cause, and loading
     * does the reverse. A result fills the adapter and hides both overlays, while ReadyState
     * leaves the views as they are.
     */
    private fun onRequestStateChanged(requestState: Outcome<List<PoiCategoryGroup>>) {
        when (requestState) {
            is ErrorOutcome -> {
                requireView().findViewById<FrameLayout>(R.id.fragmentOverviewLoadingView).fadeOut()
                requireView().findViewById<FrameLayout>(R.id.fragmentOverviewErrorView).fadeIn()

                Log.e(OverviewFragment::class.java.canonicalName, "Error loading POIs", requestState.cause)
            }
            LoadingState -> {
                requireView().findViewById<FrameLayout>(R.id.fragmentOverviewErrorView).fadeOut()
                requireView().findViewById<FrameLayout>(R.id.fragmentOverviewLoadingView).fadeIn()
            }
            is ResultOutcome -> {
                adapter.setCategories(requestState.data)
                requireView().findViewById<FrameLayout>(R.id.fragmentOverviewErrorView).fadeOut()
                requireView().findViewById<FrameLayout>(R.id.fragmentOverviewLoadingView).fadeOut()
            }
            ReadyState -> Unit
        }
    }

    /**
     * A canceled result for request code 1337 reloads POIs; other codes and results are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            1337 -> {
                when (resultCode == Activity.RESULT_CANCELED) {
                    true -> loadPois()
                    false -> Unit
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        AnalyticsTracker.trackFragmentScreen(fragment = this, screenName = "HOMESCREEN")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recyclerView)

        // Left spacing between cells and larger top and bottom spacing, read from dimension
        // resources and truncated to whole pixels.
        val spaceBetweenCells = resources.getDimension(R.dimen.baseline_24dp).toInt()
        val spaceTopBottom = resources.getDimension(R.dimen.baseline_32dp).toInt()
        recyclerView.addItemDecoration(SpacingItemDecoration(
            left = spaceBetweenCells,
            top = spaceTopBottom,
            bottom = spaceTopBottom))

        recyclerView.adapter = adapter

        // Observed with viewLifecycleOwner, so the requireView() calls in onRequestStateChanged
        // only run while the view exists.
        viewModel.categoriesLiveData.observe(viewLifecycleOwner) { requestState ->
            onRequestStateChanged(requestState)
        }

        // Retry re-runs the live data's request directly, without checking the permission again.
        requireView().findViewById<Button>(R.id.retryButton).setOnClickListener {
            viewModel.categoriesLiveData.triggerRequest()
        }
        requireView().findViewById<TextView>(R.id.errorText).setText(R.string.error_could_not_load_pois)

        requestLocationPermission()
    }

    companion object {
        /**
         * Request code matched in onRequestPermissionsResult; results with any other code are
         * ignored there.
         */
        private const val REQUEST_PERMISSION_CODE: Int = 0x2A
    }
}
