/*
 * A row with a coloured title, an arrow and a horizontal POI list. init sets the spacing once, and
 * bindCategory fills the row and gives it a new PoiAdapter. updatePois later feeds new POIs to
 * that same adapter, so bindCategory must have run first.
 */
package com.elnorex.tourismus.overview.viewholder

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.navigation.Navigation
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elnorex.tourismus.R
import com.elnorex.tourismus.category.model.PoiCategoryGroup
import com.elnorex.tourismus.common.SpacingItemDecoration
import com.elnorex.tourismus.overview.OverviewFragmentDirections
import com.elnorex.tourismus.overview.adapter.PoiAdapter

class CategoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val recyclerView = itemView.findViewById<RecyclerView>(
            R.id.item_overview_recycler_view
    )

    private val titleView = itemView.findViewById<TextView>(
            R.id.item_overview_category_title
    )

    private val arrowView = itemView.findViewById<AppCompatImageView>(
            R.id.item_overview_category_arrow
    )

    init {
        val paddingStart = itemView.context.resources.getDimension(R.dimen.baseline_24dp)
        val rightSpacing = itemView.context.resources.getDimension(R.dimen.baseline)

        // Done in init rather than in bind because each addItemDecoration call adds another
        // offset. paddingStart becomes the left offset of every item, and the title margin below
        // uses it too so the two line up.
        recyclerView.addItemDecoration(SpacingItemDecoration(paddingStart.toInt(), right = rightSpacing.toInt()))

        (titleView.layoutParams as? ViewGroup.MarginLayoutParams)?.marginStart = paddingStart.toInt()
    }

    fun bindCategory(categoryGroup: PoiCategoryGroup) {
        titleView.setText(categoryGroup.category.type.stringRes)
        val color = categoryGroup.category.type.color(itemView.context)
        titleView.setTextColor(color)
        arrowView.setColorFilter(color)
        recyclerView.adapter = PoiAdapter(categoryGroup.pois)
        val direction = OverviewFragmentDirections
                .actionOverviewToCategories(categoryGroup.category.type)
        // Set on every bind so a recycled row opens the categories screen for its current type.
        itemView.setOnClickListener(Navigation.createNavigateOnClickListener(direction))
    }

    /**
     * Update POI distances.
     */
    fun updatePois(categoryGroup: PoiCategoryGroup) {
        val layoutManager = recyclerView.layoutManager as LinearLayoutManager
        val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
        // When the list shows its start, this keeps it pinned there while the new POIs are
        // applied.
        if (firstVisibleItemPosition == 0) {
            recyclerView.scrollToPosition(0)
        }
        (recyclerView.adapter as PoiAdapter).updatePois(categoryGroup.pois)
    }
}
