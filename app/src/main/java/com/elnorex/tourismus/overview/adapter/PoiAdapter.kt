/*
 * Shows PoiItem rows in a RecyclerView, each inflated from item_poi into a PoiItemViewHolder. A
 * full bind goes through bind. updatePois diffs the old list against the new one, so rows whose
 * distance alone changed get a payload and only have their distance text rewritten.
 */
package com.elnorex.tourismus.overview.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.elnorex.tourismus.R
import com.elnorex.tourismus.category.model.PoiItem
import com.elnorex.tourismus.category.viewholder.PoiItemViewHolder

class PoiAdapter(private var pois: List<PoiItem>)
    : RecyclerView.Adapter<PoiItemViewHolder>() {

    override fun getItemCount(): Int = pois.size

    override fun onBindViewHolder(holder: PoiItemViewHolder, position: Int) {
        holder.bind(pois[position])
    }

    override fun onBindViewHolder(
            holder: PoiItemViewHolder,
            position: Int,
            payloads: MutableList<Any>
    ) {
        // With no payloads the base class calls the two-argument onBindViewHolder, which does a
        // full bind.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
        } else {
            // A payload means only the distance of the POI has changed
            holder.setDistance(pois[position].distanceText)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PoiItemViewHolder {
        val view = LayoutInflater
                .from(parent.context)
                .inflate(R.layout.item_poi, parent, false)
        return PoiItemViewHolder(view)
    }

    fun updatePois(updatedPois: List<PoiItem>) {
        // The diff must run before pois is replaced. Dispatching afterwards means any rebinds read
        // the new list.
        val result = DiffUtil.calculateDiff(PoiDiffCallback(pois, updatedPois))
        pois = updatedPois
        result.dispatchUpdatesTo(this)
    }
}
