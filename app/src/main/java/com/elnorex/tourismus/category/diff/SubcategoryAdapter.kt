/*
 * Lists subcategory chips as a single-selection toggle: clicking a chip selects it, clicking it
 * again clears the selection. Each change is reported to subcategoryStateChanged as the chosen
 * type, or null when cleared.
 */
package com.elnorex.tourismus.category.diff

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.elnorex.tourismus.backend.dto.PoiSubCategoryType
import com.elnorex.tourismus.category.viewholder.CategoryFilterViewHolder

/**
 * Display the subcategories of a [PoiCategory].
 */
class SubcategoryAdapter(private val subcategoryStateChanged: (PoiSubCategoryType?) -> Unit) :
    RecyclerView.Adapter<CategoryFilterViewHolder>() {

    var subcategories: List<PoiSubCategoryType> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    var selectedPosition: Int = RecyclerView.NO_POSITION
        set(value) {
            field = value
            // NO_POSITION (-1) lies outside the indices, so clearing the selection triggers no
            // rebind here.
            if (selectedPosition in subcategories.indices) notifyItemChanged(selectedPosition)
        }

    override fun onBindViewHolder(holder: CategoryFilterViewHolder, position: Int) {
        holder.bindSubCategory(subcategories[position])
        holder.itemView.setOnClickListener {
            holder.setSelected(selectedPosition != position)

            // Redraws the previously chosen chip so it loses its selected look.
            if (selectedPosition != RecyclerView.NO_POSITION) notifyItemChanged(selectedPosition)

            // Reset selected position on second click
            selectedPosition = if (selectedPosition != position) position else RecyclerView.NO_POSITION
            // getOrNull turns NO_POSITION into null. For example, with 2 selected, clicking 2
            // reports null, while clicking 3 reports subcategories[3].
            subcategoryStateChanged(subcategories.getOrNull(selectedPosition))
        }

        if (position == selectedPosition) holder.setSelected(true)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryFilterViewHolder {
        val view: View = LayoutInflater.from(parent.context)
            .inflate(CategoryFilterViewHolder.layoutRes, parent, false)

        return CategoryFilterViewHolder(view)
    }

    override fun getItemCount() = subcategories.size

}
