/*
 * Backs the category screen's RecyclerView: position 0 is the PoiCategory header and every later
 * position is a PoiItem, with view types equal to their layout resource ids. New lists arrive
 * through setItems, which diffs them against the current list. Subcategory picks made in the
 * header flow through selectSubcategory to the owning fragment's callback.
 */
package com.elnorex.tourismus.category.diff

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.elnorex.tourismus.R
import com.elnorex.tourismus.backend.dto.PoiCategory
import com.elnorex.tourismus.backend.dto.PoiSubCategoryType
import com.elnorex.tourismus.category.model.PoiItem
import com.elnorex.tourismus.category.viewholder.CategoryHeaderViewHolder
import com.elnorex.tourismus.category.viewholder.PoiItemViewHolder
import com.elnorex.tourismus.category.viewholder.TypedViewHolder

/**
 * RecyclerView with [PoiCategory] header and collection of [PoiItem]s.
 */
class CategoryAdapter(
    private val subcategoryStateChanged: (PoiSubCategoryType?) -> Unit,
    private val onBackClicked: View.OnClickListener
) : RecyclerView.Adapter<TypedViewHolder<*>>() {

    /**
     * Kept so that a fully rebound header shows the same subcategory as selected.
     */
    private var selectedSubcategory: PoiSubCategoryType? = null

    private var items: List<Any> = emptyList()

    override fun onBindViewHolder(holder: TypedViewHolder<*>, position: Int) {
        val item = items[position]

        when (holder) {
            is CategoryHeaderViewHolder -> {
                holder.bind(item as PoiCategory)
                holder.selectSubcategory(selectedSubcategory)
            }
            is PoiItemViewHolder -> holder.bind(item as PoiItem)
            else -> throw IllegalArgumentException()
        }
    }

    override fun onBindViewHolder(holder: TypedViewHolder<*>, position: Int, payloads: MutableList<Any>) {
        // An empty payload list falls back to the full bind. Otherwise only a partial update
        // applies: the header is rebound without restoring its selection, and a POI only gets its
        // distance text refreshed.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
        } else {
            val item = items[position]

            when (holder) {
                is CategoryHeaderViewHolder -> holder.bind(item as PoiCategory)
                is PoiItemViewHolder -> holder.setDistance((item as PoiItem).distanceText)
                else -> throw IllegalArgumentException()
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, @LayoutRes viewType: Int): TypedViewHolder<*> {
        val context = parent.context

        return when (viewType) {
            R.layout.item_poi -> {
                val view = LayoutInflater.from(parent.context).inflate(viewType, parent, false)
                PoiItemViewHolder(view)
            }
            R.layout.item_category_header -> {
                val view = LayoutInflater.from(context).inflate(R.layout.item_category_header, parent, false)
                // The header reports subcategory changes to this adapter rather than straight to
                // the fragment, so selectedSubcategory stays current for later binds.
                CategoryHeaderViewHolder(view, ::selectSubcategory, onBackClicked)
            }
            else -> throw IllegalArgumentException("Invalid view type")
        }
    }

    private fun selectSubcategory(type: PoiSubCategoryType?) {
        this.selectedSubcategory = type
        subcategoryStateChanged(type)
    }

    fun setItems(value: List<Any>) {
        // items is replaced after the diff is computed from the old list but before dispatch, so
        // the insert, remove and change callbacks bind against the new list.
        DiffUtil.calculateDiff(CategoryDiffCallback(items, value))
            .also { this.items = value }
            .dispatchUpdatesTo(this)
    }

    override fun getItemCount() = items.size

    @LayoutRes
    override fun getItemViewType(position: Int) = when (position) {
        0 -> R.layout.item_category_header
        else -> R.layout.item_poi
    }

}
