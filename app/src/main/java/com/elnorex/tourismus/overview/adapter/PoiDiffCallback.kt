/*
 * Tells DiffUtil how two PoiItem lists differ for PoiAdapter.updatePois. Rows match by poiId and
 * count as unchanged when distanceMeters is equal.
 */
package com.elnorex.tourismus.overview.adapter

import androidx.recyclerview.widget.DiffUtil
import com.elnorex.tourismus.category.model.PoiItem

class PoiDiffCallback(
        private val oldPois: List<PoiItem>,
        private val newPois: List<PoiItem>
) : DiffUtil.Callback() {

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldPois[oldItemPosition].poiId == newPois[newItemPosition].poiId
    }

    override fun getOldListSize(): Int {
        return oldPois.size
    }

    override fun getNewListSize(): Int {
        return newPois.size
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldPois[oldItemPosition].distanceMeters == newPois[newItemPosition].distanceMeters
    }

    /**
     * When a matched row's distance differs, for example 120.0 to 95.5, the string payload marks
     * it, so the adapter rewrites only the distance text instead of rebinding the row.
     */
    override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any? {
        return if (oldPois[oldItemPosition].distanceMeters != newPois[newItemPosition].distanceMeters) {
            "poiChanged"
        } else {
            null
        }
    }
}
