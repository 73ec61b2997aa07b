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
        return oldPois[oldItemPosition].distanceKm == newPois[newItemPosition].distanceKm
    }

    override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any? {
        return if (oldPois[oldItemPosition].distanceKm != newPois[newItemPosition].distanceKm) {
            "poiChanged"
        } else {
            null
        }
    }
}
