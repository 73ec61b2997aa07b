/*
 * Shows one POI's details, which are loaded through PoiDetailViewModel. onCreate copies the POI id
 * and category from the arguments into the view model. onViewCreated wires the retry button, back
 * arrow and footer, then observeDetail subscribes to the detail LiveData. Each ResultOutcome runs
 * bindDetail, which fills every section and then calls bindAddress for the contact block. When the
 * host is MapActivity, the back arrow and the footer with its distance text are hidden.
 */
package com.elnorex.tourismus.poiDetail

import android.content.Intent
import android.content.res.ColorStateList
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.browser.customtabs.CustomTabsIntent
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elnorex.tourismus.R
import com.elnorex.tourismus.backend.dto.PoiAddress
import com.elnorex.tourismus.backend.dto.PoiCategoryType
import com.elnorex.tourismus.backend.dto.PoiDetail
import com.elnorex.tourismus.common.AnalyticsTracker
import com.elnorex.tourismus.common.PageIndicatorDecoration
import com.elnorex.tourismus.livedata.padding.fadeIn
import com.elnorex.tourismus.livedata.padding.fadeOut
import com.elnorex.tourismus.livedata.padding.openBrowserOnClick
import com.elnorex.tourismus.livedata.padding.setGone
import com.elnorex.tourismus.livedata.padding.setTextOrHide
import com.elnorex.tourismus.livedata.padding.startMapActivity
import com.elnorex.tourismus.livedata.padding.toBulletedList
import com.elnorex.tourismus.map.MapActivity
import com.elnorex.tourismus.network.ErrorOutcome
import com.elnorex.tourismus.network.LoadingState
import com.elnorex.tourismus.network.ReadyState
import com.elnorex.tourismus.network.ResultOutcome
import com.elnorex.tourismus.poiDetail.adapter.PoiImageAdapter
import com.elnorex.tourismus.poiDetail.viewmodel.PoiDetailViewModel

class PoiDetailFragment : Fragment(R.layout.fragment_poi_detail) {

  /**
   * Each optional section is either filled or has both its title and body hidden, so a missing
   * value never leaves an empty heading. Only the category label comes from the view model rather
   * than from detail.
   */
  private fun bindDetail(detail: PoiDetail) {
    viewModel.categoryType?.let { category ->
      requireView().findViewById<TextView>(R.id.poi_detail_category).apply {
        setText(category.stringRes)
        setTextColor(this@PoiDetailFragment.resources.getColor(category.colorRes, null))
      }
      // Tours reuse the opening-hours section under a different title; other categories keep the
      // layout's title.
      if (category == PoiCategoryType.TOURS) {
        requireView().findViewById<TextView>(R.id.poi_detail_openinghours_title)
          .setText(R.string.opening_hours_title_alternative_for_tours)
      }
    }

    requireView().findViewById<TextView>(R.id.poi_detail_title).text = detail.title
    requireView().findViewById<TextView>(R.id.poi_detail_teaser).setTextOrHide(detail.textTeaser)

    // A null or empty discount hides both views. Otherwise the single string is wrapped in a
    // one-item list so it goes through the same toBulletedList rendering as the highlights.
    if (detail.discountInformation.isNullOrEmpty()) {
      requireView().findViewById<TextView>(R.id.poi_detail_discount_title).isVisible = false
      requireView().findViewById<TextView>(R.id.poi_detail_discount_text).isVisible = false
    } else {
      requireView().findViewById<TextView>(R.id.poi_detail_discount_text).text =
        listOf(detail.discountInformation).toBulletedList(
          color = requireContext().getColor(R.color.text_second),
          bulletRadius = 4
        )
    }

    // An empty list hides the highlights title and body. Otherwise the entries are rendered with
    // the same color and bullet radius as the discount text.
    if (detail.detailedInformation.isEmpty()) {
      requireView().findViewById<TextView>(R.id.fragmentPoiDetailHighlightsTitle).isVisible = false
      requireView().findViewById<TextView>(R.id.fragmentPoiDetailHighlights).isVisible = false
    } else {
      requireView().findViewById<TextView>(R.id.fragmentPoiDetailHighlights).text =
        detail.detailedInformation.toBulletedList(
          color = requireContext().getColor(R.color.text_second),
          bulletRadius = 4
        )
    }
    requireView().findViewById<TextView>(R.id.poi_detail_description_text).text = detail.description

    // The last statement in let is an assignment, so let returns Unit and never null. That means
    // run executes only when openingHours is null; starting point and price below follow the same
    // pattern.
    detail.openingHours?.let {
      requireView().findViewById<TextView>(R.id.poi_detail_openinghours_text).text = it
    } ?: run {
      requireView().findViewById<TextView>(R.id.poi_detail_openinghours_title).isVisible = false
      requireView().findViewById<TextView>(R.id.poi_detail_openinghours_text).isVisible = false
    }

    detail.startingPoint?.let {
      requireView().findViewById<TextView>(R.id.poi_detail_startingpoint_text).text = it
    } ?: run {
      requireView().findViewById<TextView>(R.id.poi_detail_startingpoint_title).isVisible = false
      requireView().findViewById<TextView>(R.id.poi_detail_startingpoint_text).isVisible = false
    }

    detail.price?.let {
      requireView().findViewById<TextView>(R.id.poi_detail_price_text).text = it
    } ?: run {
      requireView().findViewById<TextView>(R.id.poi_detail_price_title).isVisible = false
      requireView().findViewById<TextView>(R.id.poi_detail_price_text).isVisible = false
    }

    // The button is shown only when tomasUrl is non-null. Its label comes from urlText, and a
    // click opens tomasUrl in a Custom Tab with a background_second toolbar.
    detail.tomasUrl?.let {
      requireView().findViewById<TextView>(R.id.poi_detail_book_guide_button).text = detail.urlText
      requireView().findViewById<TextView>(R.id.poi_detail_book_guide_button).setOnClickListener {
        CustomTabsIntent.Builder().apply {
          setToolbarColor(ContextCompat.getColor(requireContext(), R.color.background_second))
        }
          .build().launchUrl(requireContext(), Uri.parse(detail.tomasUrl))
      }
    } ?: run {
      requireView().findViewById<TextView>(R.id.poi_detail_book_guide_button).isVisible = false
    }

    // Horizontal image carousel. onFlingListener is cleared first because
    // SnapHelper.attachToRecyclerView throws IllegalStateException if a fling listener is already
    // set.
    requireView().findViewById<RecyclerView>(R.id.poiDetailImages).apply {
      adapter = PoiImageAdapter(detail.images)
      layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
      setHasFixedSize(true)
      addItemDecoration(PageIndicatorDecoration())
      onFlingListener = null
      androidx.recyclerview.widget.PagerSnapHelper().attachToRecyclerView(this)
    }

    requireView().findViewById<TextView>(R.id.poiDetailDiscountImageLabel).setTextOrHide(detail.discountLabel)
    // The id and category are read from the view model at click time, so the map gets the same
    // values this fragment received.
    requireView().findViewById<Button>(R.id.fragmentPoiDetailMapButton).setOnClickListener {
      activity?.startMapActivity(
        selectedPoiId = viewModel.poiId,
        selectedCategoryType = viewModel.categoryType
      )
    }

    bindAddress(detail.address)
  }

  /**
   * Whether the contact block appears at all depends on viewModel.hasValidAddress(), not on the
   * address parameter. When it is valid, each field is shown or hidden on its own, and address may
   * still be null, which is why every access is a safe call.
   */
  private fun bindAddress(address: PoiAddress?) {
    if (viewModel.hasValidAddress()) {
      // The address line is built by the view model, not taken directly from address.
      requireView().findViewById<TextView>(R.id.poi_detail_address).setTextOrHide(viewModel.buildAddressLine())
      requireView().findViewById<TextView>(R.id.poi_detail_phonenumber).apply {
        setTextOrHide(address?.phone)
        bindDialAction(this, address?.phone)
      }
      requireView().findViewById<TextView>(R.id.poiDetailMail).apply {
        setTextOrHide(address?.email)
        bindMailAction(this, address?.email)
      }
      address?.url?.let { url ->
        requireView().findViewById<TextView>(R.id.poiDetailLink).apply {
          setTextOrHide(url)
          openBrowserOnClick(url, requireContext())
        }
      } ?: run { requireView().findViewById<ConstraintLayout>(R.id.poiDetailLinkWrapper).isVisible = false }

      // The icon is bound to the same url as the link text, even when that url is null.
      requireView().findViewById<ImageView>(R.id.poiDetailExternalLinkImage)
        .openBrowserOnClick(address?.url, requireContext())
    } else {
      // With no valid address every contact view, including the section title, is hidden.
      requireView().findViewById<TextView>(R.id.poiDetailContactTitle).isVisible = false
      requireView().findViewById<TextView>(R.id.poi_detail_address).isVisible = false
      requireView().findViewById<TextView>(R.id.poi_detail_phonenumber).isVisible = false
      requireView().findViewById<TextView>(R.id.poiDetailMail).isVisible = false
      requireView().findViewById<ConstraintLayout>(R.id.poiDetailLinkWrapper).isVisible = false
    }
  }

  /**
   * Scoped to this fragment. onCreate writes poiId and categoryType into it before any view
   * callback reads them.
   */
  private val viewModel: PoiDetailViewModel by viewModels()

  override fun onResume() {
    super.onResume()
    // Runs on every resume, so returning to this screen is reported again.
    AnalyticsTracker.trackFragmentScreen(this, "POI_DETAIL")
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // Retry re-runs the detail request; the resulting states reach the views through the observer
    // in observeDetail.
    requireView().findViewById<Button>(R.id.errorRetryButton).setOnClickListener {
      viewModel.poiDetailLiveData.triggerRequest()
    }
    requireView().findViewById<TextView>(R.id.errorText)
      .setText(R.string.error_could_not_load_pois)

    requireView().findViewById<ImageView>(R.id.poiDetailBackArrow).apply {
      setOnClickListener { findNavController().navigateUp() }
      // The arrow is tinted with the category color; without a category the layout's tint stays.
      viewModel.categoryType?.let { category ->
        imageTintList = ColorStateList.valueOf(category.color(context))
      }

      // Hide back arrow on map activity
      if (activity is MapActivity) {
        setGone()
      }
    }

    // Hide footer on map activity
    if (activity is MapActivity) {
      requireView().findViewById<ConstraintLayout>(R.id.poiDetailFooter).setGone()
    } else {
      // The distance is observed only outside MapActivity, where the footer that shows it is
      // visible.
      viewModel.distanceLiveData.observe(viewLifecycleOwner) {
        requireView().findViewById<TextView>(R.id.fragmentPoiDetailDistanceTextView).text = it
      }
    }

    // Registered after the static wiring above, so outcomes are bound into views that are already
    // set up.
    observeDetail()
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // getInt returns 0 for a missing key, so poiId is null only when there are no arguments at
    // all.
    viewModel.poiId = arguments?.getInt("ARG_POI_ID")
    viewModel.categoryType = arguments?.getSerializable("ARG_SELECTED_CATEGORY_TYPE") as? PoiCategoryType
  }

  /**
   * An error shows the error view and logs its cause. A result hides both overlays before binding.
   */
  private fun observeDetail() {
    // On LoadingState the loading view fades in and the error view fades out.
    viewModel.poiDetailLiveData.observe(viewLifecycleOwner, { outcome ->
      when (outcome) {
        is ErrorOutcome -> {
          requireView().findViewById<FrameLayout>(R.id.fragmentPoiDetailLoadingView).fadeOut()
          requireView().findViewById<FrameLayout>(R.id.fragmentPoiDetailErrorView).fadeIn()
          Log.e(javaClass.canonicalName, "Error retrieving poi details", outcome.cause)
        }
        LoadingState -> {
          requireView().findViewById<FrameLayout>(R.id.fragmentPoiDetailLoadingView).fadeIn()
          requireView().findViewById<FrameLayout>(R.id.fragmentPoiDetailErrorView).fadeOut()
        }
        is ResultOutcome -> {
          requireView().findViewById<FrameLayout>(R.id.fragmentPoiDetailLoadingView).fadeOut()
          requireView().findViewById<FrameLayout>(R.id.fragmentPoiDetailErrorView).fadeOut()
          bindDetail(outcome.data)
        }
        // ReadyState leaves every view as it is.
        ReadyState -> Unit
      }
    })
  }

  /**
   * Without a phone number no click listener is attached. Uri.fromParts puts the number in the
   * scheme-specific part of a tel: URI and encodes it there.
   */
  private fun bindDialAction(view: View, phone: String?) {
    phone?.let {
      val intent = Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", phone, null))
      view.setOnClickListener { startActivity(intent) }
    }
  }

  /**
   * Unlike bindDialAction, a listener is always attached here. With a null or blank email the
   * mailto: intent carries no recipient, and ACTION_SENDTO with a mailto: URI limits handlers to
   * email apps.
   */
  private fun bindMailAction(view: TextView, email: String?) {
    val intent = Intent(Intent.ACTION_SENDTO).apply {
      data = Uri.parse("mailto:")
      if (!email.isNullOrBlank()) {
        putExtra(Intent.EXTRA_EMAIL, arrayOf(email))
      }
    }
    view.setOnClickListener { startActivity(intent) }
  }

}
