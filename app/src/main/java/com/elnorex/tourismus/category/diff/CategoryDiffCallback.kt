/*
 * Drives DiffUtil for a list whose index 0 is a header and whose other indexes each hold a
 * PoiItem. Rows are matched by poiId, and a changed distanceMeters marks a row as changed and
 * yields a payload for a partial rebind.
 */
package com.elnorex.tourismus.category.diff

import androidx.recyclerview.widget.DiffUtil
import com.elnorex.tourismus.category.model.PoiItem

class CategoryDiffCallback(
    private val oldData: List<Any?>,
    private val newData: List<Any?>
) : DiffUtil.Callback() {

    override fun getOldListSize(): Int = oldData.size

    override fun getNewListSize(): Int = newData.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        // Position 0 is the header; it only matches itself
        if (oldItemPosition == 0 || newItemPosition == 0) return oldItemPosition == newItemPosition
        // A non-PoiItem at any non-zero index throws ClassCastException here.
        val oldItem = oldData[oldItemPosition] as PoiItem
        val newItem = newData[newItemPosition] as PoiItem
        return oldItem.poiId == newItem.poiId
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        // Only a header paired with itself reaches this check, and the header's contents never
        // change.
        if (oldItemPosition == 0 && newItemPosition == 0) return true
        val oldItem = oldData[oldItemPosition] as PoiItem
        val newItem = newData[newItemPosition] as PoiItem
        // Only distanceMeters counts as content, so a change in any other field does not rebind the
        // row.
        return oldItem.distanceMeters == newItem.distanceMeters
    }

    /**
     * DiffUtil calls this only after contents compared unequal, so index 0 does not arrive here.
     */
    override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any? {
        val oldItem = oldData[oldItemPosition] as PoiItem
        val newItem = newData[newItemPosition] as PoiItem
        if (oldItem.distanceMeters != newItem.distanceMeters) {
            return "poiChanged"
        }
        return null
    }
}
