/*
 * Holds one subcategory filter label whose text color shows whether it is selected. Black marks
 * the selected label and gray marks the rest.
 */
package com.elnorex.tourismus.category.viewholder

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elnorex.tourismus.R
import com.elnorex.tourismus.backend.dto.PoiSubCategoryType

class CategoryFilterViewHolder(itemView: View) :
    RecyclerView.ViewHolder(itemView) {

    private val textView = itemView.findViewById<TextView>(R.id.category_filter_text)

    fun bindSubCategory(poiSubCategoryType: PoiSubCategoryType) {
        textView.text = poiSubCategoryType.text(itemView.context)
        // Resets to unselected on each bind, so a recycled holder does not keep an earlier black
        // color.
        setSelected(false)
    }

    fun setSelected(isSelected: Boolean) {
        applyTextColor(isSelected)
    }

    private fun applyTextColor(isSelected: Boolean) {
        textView.setTextColor(if (isSelected) itemView.context.getColor(R.color.black) else itemView.context.getColor(R.color.gray))
    }

    /**
     * Returns resource of item layout
     */
    companion object {
        val layoutRes: Int = R.layout.item_category_filter_text
    }
}
