/*
 * Binds the category header: the title, the back icon tinted in the category color, and a
 * horizontal list of subcategory filters. A pick made inside the list scrolls to it and is
 * reported through subcategoryStateChanged. selectSubcategory lets the owner set the selection
 * from outside.
 */
package com.elnorex.tourismus.category.viewholder

import android.content.res.ColorStateList
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elnorex.tourismus.R
import com.elnorex.tourismus.backend.dto.PoiCategory
import com.elnorex.tourismus.backend.dto.PoiSubCategoryType
import com.elnorex.tourismus.category.diff.SubcategoryAdapter
import com.elnorex.tourismus.common.SpacingItemDecoration

class CategoryHeaderViewHolder(
    view: View,
    private val subcategoryStateChanged: (PoiSubCategoryType?) -> Unit,
    private val onBackImageClicked: View.OnClickListener
) : TypedViewHolder<PoiCategory>(view) {

    private val recyclerView: RecyclerView =
        itemView.findViewById(R.id.category_header_recycler_view)
    private val titleView: TextView = itemView.findViewById(R.id.category_header_title)
    private val iconView: ImageView = itemView.findViewById(R.id.categoryHeaderBackImage)
    private val titleLayout: View = itemView.findViewById(R.id.categoryHeaderTitleLayout)
    /**
     * The adapter reports picks back through onSelectedCategoryChanged, which forwards them to the
     * owner.
     */
    private val subcategoryAdapter: SubcategoryAdapter = SubcategoryAdapter(::onSelectedCategoryChanged)

    init {
        // The dimension is converted to whole pixels, and each filter gets that spacing.
        val spacingInPixels =
            itemView.context.resources.getDimension(R.dimen.baseline_48dp).toInt()
        val spacingItemDecoration = SpacingItemDecoration(spacingInPixels)
        recyclerView.addItemDecoration(spacingItemDecoration)
        recyclerView.adapter = subcategoryAdapter
    }

    private fun onSelectedCategoryChanged(subcategory: PoiSubCategoryType?) {
        val position = subcategoryAdapter.subcategories.indexOf(subcategory)
        // indexOf returns -1 for null or an unknown subcategory, so no scroll happens. The
        // callback still fires, null included.
        if (position in 0 until subcategoryAdapter.subcategories.size) {
            recyclerView.smoothScrollToPosition(position)
        }
        subcategoryStateChanged(subcategory)
    }

    override fun bind(item: PoiCategory) {
        titleView.setText(item.type.stringRes)
        titleView.setTextColor(item.type.color(itemView.context))
        iconView.imageTintList = ColorStateList.valueOf(item.type.color(itemView.context))

        titleLayout.setOnClickListener(onBackImageClicked)

        // Each bind replaces the filter list with the category's subcategory types, kept in their
        // given order.
        subcategoryAdapter.subcategories = item.subcategories.map { it.type }
    }

    /**
     * Jumps straight to the row instead of smooth scrolling. A null or absent subcategory leaves
     * both the scroll and the selection unchanged.
     */
    fun selectSubcategory(subcategory: PoiSubCategoryType?) {
        val position = subcategoryAdapter.subcategories.indexOf(subcategory)
        if (position >= 0) {
            recyclerView.scrollToPosition(position)
            subcategoryAdapter.selectedPosition = position
        }
    }
}
