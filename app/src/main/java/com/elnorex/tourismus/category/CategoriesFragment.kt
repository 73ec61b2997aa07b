/*
 * Shows one POI category as a two-column grid: a full-width category header followed by its POIs,
 * optionally narrowed to one subcategory. The category type comes from the fragment arguments, and
 * the data comes from the activity-scoped OverviewViewModel, whose categoriesLiveData feeds
 * onRequestStateChanged. Both a new result and a subcategory choice from the header end in
 * updateCategoryList, which rebuilds the header-plus-POIs list and hands it to CategoryAdapter for
 * diffing. Spacing decorations depend on the measured RecyclerView width, so they are added only
 * after layout.
 */
package com.elnorex.tourismus.category

import android.os.Bundle
import android.view.View
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.createViewModelLazy
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elnorex.tourismus.R
import com.elnorex.tourismus.backend.dto.PoiCategory
import com.elnorex.tourismus.backend.dto.PoiCategoryType
import com.elnorex.tourismus.backend.dto.PoiSubCategoryType
import com.elnorex.tourismus.category.diff.CategoryAdapter
import com.elnorex.tourismus.category.diff.GridSpacingDecoration
import com.elnorex.tourismus.category.diff.TopSpaceDecoration
import com.elnorex.tourismus.category.model.PoiCategoryGroup
import com.elnorex.tourismus.category.model.PoiItem
import com.elnorex.tourismus.common.AnalyticsTracker
import com.elnorex.tourismus.network.Outcome
import com.elnorex.tourismus.network.ResultOutcome
import com.elnorex.tourismus.overview.viewmodel.OverviewViewModel

class CategoriesFragment : Fragment(R.layout.fragment_categories) {

    /**
     * Scoped to the activity's ViewModelStore, so this instance and its loaded categories are
     * shared with other fragments of the same activity.
     */
    private val viewModel by createViewModelLazy(
        OverviewViewModel::class,
        { requireActivity().viewModelStore },
        factoryProducer = { requireActivity().defaultViewModelProviderFactory }
    )

    private val adapter = CategoryAdapter(::onSubcategoryStateChanged, createBackClickListener())
    private val spanSizeLookup = SpanSizeLookup()

    private var currentCategoryGroup: PoiCategoryGroup? = null
    private var selectedCategoryType: PoiCategoryType? = null
    /**
     * Kept across updates so that a later data result is filtered by the last chosen subcategory
     * instead of resetting the filter.
     */
    private var selectedSubcategory: PoiSubCategoryType? = null

    override fun onResume() {
        super.onResume()
        AnalyticsTracker.trackFragmentScreen(this, "POI_CATEGORY")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recyclerCategory)

        // The side margins are derived from the view's width, which is zero before layout. If
        // layout has not happened yet, the listener waits for the first layout pass and removes
        // itself so the decorations are added only once.
        if (ViewCompat.isLaidOut(recyclerView) && !recyclerView.isLayoutRequested) {
            addItemDecorations(recyclerView)
        } else {
            recyclerView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    v.removeOnLayoutChangeListener(this)
                    addItemDecorations(v)
                }
            })
        }

        // Assumes the layout file gives the RecyclerView a GridLayoutManager; the cast throws
        // otherwise.
        val layoutManager = recyclerView.layoutManager as GridLayoutManager
        layoutManager.spanCount = 2
        layoutManager.spanSizeLookup = spanSizeLookup

        recyclerView.adapter = adapter

        viewModel.categoriesLiveData.observe(viewLifecycleOwner, FunctionObserver(::onRequestStateChanged))

        // This is read after observe is registered, but LiveData delivers only once the view
        // lifecycle is started, so the type is set before the first callback. A missing argument
        // makes the non-null cast throw.
        selectedCategoryType = arguments?.getSerializable("ARG_SELECTED_CATEGORY_TYPE") as PoiCategoryType
    }

    private fun createBackClickListener(): View.OnClickListener = View.OnClickListener {
        val navController = findNavController()
        navController.navigateUp()
    }

    private fun onRequestStateChanged(state: Outcome<List<PoiCategoryGroup>>) {
        if (state is ResultOutcome<List<PoiCategoryGroup>>) {
            // Outcomes other than ResultOutcome are ignored, and when no group matches,
            // currentCategoryGroup becomes null and the list is left as it was.
            currentCategoryGroup = state.data.firstOrNull { it.category.type == selectedCategoryType }
            currentCategoryGroup?.category?.let { updateCategoryList(it, selectedSubcategory) }
        }
    }

    private fun onSubcategoryStateChanged(type: PoiSubCategoryType?) {
        selectedSubcategory = type
        currentCategoryGroup?.category?.let { updateCategoryList(it, type) }
    }

    private fun getSubcategoryItems(type: PoiSubCategoryType?): List<PoiItem> {
        // A null type means no filter and returns all of the group's POIs; otherwise only POIs
        // listing that subcategory are kept.
        val group = currentCategoryGroup ?: return emptyList()
        if (type == null) return group.pois
        return group.pois.filter { it.subcategoryTypes.contains(type) }
    }

    private fun addItemDecorations(view: View) {

        val topSpacing = resources.getDimension(R.dimen.baseline_24dp).toInt()
        val recyclerBottomPadding = resources.getDimension(R.dimen.baseline_32dp).toInt()
        val cardSpacing = resources.getDimension(R.dimen.baseline)
        val cardWidth = resources.getDimension(R.dimen.item_detail_image_width)
        // Centers the two card columns. For example, width 1080, card 480 and spacing 16 give
        // (1080 - 480 - 480 - 16) / 2 = 52 px on each outer side.
        val side = ((view.width - cardWidth - cardWidth - cardSpacing) / 2).toInt()

        (view as RecyclerView).addItemDecoration(
            GridSpacingDecoration(
                leftSpacing = side,
                evenRightSpacing = side,
                oddRightSpacing = cardSpacing.toInt(),
                topSpacing = topSpacing,
                bottomSpacing = recyclerBottomPadding,
            )
        )
        view.addItemDecoration(TopSpaceDecoration(topSpacing))
    }

    private fun updateCategoryList(category: PoiCategory, type: PoiSubCategoryType?) {
        // The category goes first because the adapter's view types and SpanSizeLookup both treat
        // position 0 as the header.
        val adapterItems: MutableList<Any> = mutableListOf(category)
        val categoryItems = getSubcategoryItems(type)

        adapterItems.addAll(categoryItems)
        adapter.setItems(adapterItems)
    }

    private class SpanSizeLookup : GridLayoutManager.SpanSizeLookup() {
        /**
         * The header spans both columns and each POI takes one, pairing positions 1-2, 3-4 and so
         * on.
         */
        override fun getSpanSize(position: Int) = if (position == 0) 2 else 1
    }

}
