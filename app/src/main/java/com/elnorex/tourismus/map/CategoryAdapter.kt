/*
 * Shows one map filter row per MapFilterItem in a RecyclerView. Each CategoryViewHolder it creates
 * receives both click callbacks, so category and subcategory taps reach the caller unchanged. The
 * whole list is swapped through updateItems, and every visible row is then rebound.
 */
package com.elnorex.tourismus.map

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.elnorex.tourismus.backend.dto.PoiCategory
import com.elnorex.tourismus.backend.dto.PoiSubCategory
import com.elnorex.tourismus.binding.MapFilterItemBinding
import com.elnorex.tourismus.category.viewholder.TypedViewHolder

class CategoryAdapter(
    private val onCategoryClickListener: (category: PoiCategory) -> Unit,
    private val onSubCategoryClickListener: (
        category: PoiCategory,
        subcategory: PoiSubCategory
    ) -> Unit,
) : RecyclerView.Adapter<TypedViewHolder<MapFilterItem>>() {

    private var items: List<MapFilterItem> = emptyList()

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: TypedViewHolder<MapFilterItem>, position: Int) {
        holder.bind(items[position])
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): TypedViewHolder<MapFilterItem> {
        val binding = MapFilterItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return CategoryViewHolder(binding, onCategoryClickListener, onSubCategoryClickListener)
    }

    /**
     * The list reference is stored as given, and notifyDataSetChanged rebinds all rows without
     * per-item change animations, so callers pass a fresh list for each update.
     */
    fun updateItems(items: List<MapFilterItem>) {
        this.items = items
        notifyDataSetChanged()
    }
}
