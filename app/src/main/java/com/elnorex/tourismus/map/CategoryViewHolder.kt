/*
 * Binds one MapFilterItem to a filter row. The category name is colored by the expanded and active
 * flags, an icon is shown for one selection state, and expanded rows get freshly inflated
 * subcategory rows with counts. bind stores the item before calling updateFilterIcon and
 * renderSubCategories, because both read it from the field. Taps on the row or on a subcategory
 * row are forwarded, with the category, to the callbacks passed at construction.
 */
package com.elnorex.tourismus.map

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.elnorex.tourismus.R
import com.elnorex.tourismus.backend.dto.PoiCategory
import com.elnorex.tourismus.backend.dto.PoiSubCategory
import com.elnorex.tourismus.binding.MapFilterItemBinding
import com.elnorex.tourismus.category.viewholder.TypedViewHolder

class CategoryViewHolder(
    private val binding: MapFilterItemBinding,
    private val onMapFilterClickListener: (category: PoiCategory) -> Unit,
    private val onSubCategoryClickListener: (
        category: PoiCategory,
        subCategory: PoiSubCategory
    ) -> Unit
) : TypedViewHolder<MapFilterItem>(binding.root) {

    /**
     * Set by bind; reading it before the first bind throws UninitializedPropertyAccessException.
     */
    private lateinit var item: MapFilterItem

    override fun bind(item: MapFilterItem) {
        this.item = item
        binding.root.run {
            binding.mapFilterName.text = resources.getString(item.category.type.stringRes)
            binding.mapFilterName.setTextColor(
                ContextCompat.getColor(itemView.context, when {
                    item.isExpanded -> item.category.type.colorRes
                    item.isActive ->  R.color.text_second
                    else -> item.category.type.colorRes
                })
            )

            // The listener is replaced on every bind, and the lambda captures this bind's item, so
            // a recycled row reports its current category.
            setOnClickListener {
                onMapFilterClickListener(item.category)
            }
        }

        updateFilterIcon()
        renderSubCategories()
    }

    private fun updateFilterIcon() {
        // The icon shows only for an expanded item whose selection equals the literal
        // "NO-CATEGORY". INVISIBLE keeps its layout space, so the name does not shift.
        if (item.isExpanded && item.selectedSubCategoryName == "NO-CATEGORY") {
            binding.mapFilterIcon.run {
                setColorFilter(ContextCompat.getColor(itemView.context, item.category.type.colorRes))
                visibility = View.VISIBLE
            }
        } else {
            binding.mapFilterIcon.visibility = View.INVISIBLE
        }
    }

    @SuppressLint("SetTextI18n")
    private fun renderSubCategories() {
        val container = binding.mapFilterSubCategoriesContainer
        if (item.isExpanded) {
            // Holders are recycled, so without clearing, subcategory rows from earlier binds would
            // pile up.
            container.removeAllViews()
            item.category.subcategories.forEach { subCategory ->
                val subView = LayoutInflater.from(itemView.context)
                    .inflate(R.layout.item_map_filter_sub_category, container, false)

                val subCategoryName: TextView =
                    subView.findViewById(R.id.map_filter_sub_category_name)
                val subCategoryIcon: ImageView =
                    subView.findViewById(R.id.map_filter_sub_category_icon)

                // A subcategory missing from the map shows a count of 0, e.g. "Name (0)".
                val subCategoryCount =
                    item.subcategoriesNameToCount[subCategory.type.name] ?: 0

                subCategoryName.text =
                    subView.resources.getString(subCategory.type.stringRes) + " " +
                            "($subCategoryCount)"
                if (subCategory.type.name == item.selectedSubCategoryName) {
                    subCategoryName.setTextColor(
                        ContextCompat.getColor(
                            itemView.context,
                            item.category.type.colorRes
                        )
                    )
                    subCategoryIcon.setColorFilter(
                        ContextCompat.getColor(
                            itemView.context,
                            item.category.type.colorRes
                        )
                    )
                    subCategoryIcon.visibility = View.VISIBLE
                } else {
                    subCategoryName.setTextColor(
                        ContextCompat.getColor(itemView.context, R.color.black)
                    )
                    subCategoryIcon.visibility = View.INVISIBLE
                }

                subView.setOnClickListener {
                    onSubCategoryClickListener(item.category, subCategory)
                }
                container.addView(subView)
            }
            container.visibility = View.VISIBLE
        } else {
            // GONE collapses the container, while old child views stay until the next expanded
            // bind clears them.
            container.visibility = View.GONE
        }
    }
}
