/*
 * Binds one category group per row. setCategories chooses between a full refresh and a change
 * carrying the payload "poiChanged", and the three-argument onBindViewHolder sends that payload to
 * updatePois instead of a full bind.
 */
package com.elnorex.tourismus.overview.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.elnorex.tourismus.R
import com.elnorex.tourismus.category.model.PoiCategoryGroup
import com.elnorex.tourismus.overview.viewholder.CategoryViewHolder

class CategoryAdapter : RecyclerView.Adapter<CategoryViewHolder>() {

    private var categories = emptyList<PoiCategoryGroup>()

    override fun getItemCount(): Int = categories.size

    override fun onBindViewHolder(holder: CategoryViewHolder, position: Int) {
        holder.bindCategory(categories[position])
    }

    override fun onBindViewHolder(
            holder: CategoryViewHolder,
            position: Int,
            payloads: MutableList<Any>
    ) {
        if (payloads.isEmpty()) {
            // The base class forwards to the two-argument overload, so a change without a payload
            // runs bindCategory in full.
            super.onBindViewHolder(holder, position, payloads)
        } else {
            holder.updatePois(categories[position])
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryViewHolder {
        val view = LayoutInflater
                .from(parent.context)
                .inflate(R.layout.item_horizontal_poi_list, parent, false)
        return CategoryViewHolder(view)
    }

    fun setCategories(value: List<PoiCategoryGroup>) {
        // Only rows that keep their category are updated in place; any other answer rebinds all.
        val sameRows = categories.map { it.category.type } == value.map { it.category.type }
        categories = value
        // For example, old types [A, B] and new [A, B] give notifyItemRangeChanged(0, 2,
        // "poiChanged"), while new [B, A] or [A] rebinds all.
        if (sameRows) notifyItemRangeChanged(0, value.size, "poiChanged") else notifyDataSetChanged()
    }
}
