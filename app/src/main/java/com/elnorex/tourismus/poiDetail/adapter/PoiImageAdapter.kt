/*
 * Feeds a fixed list of POI images into a RecyclerView. Each row is inflated from the detail image
 * layout and wrapped in a PoiImageViewHolder, which is then bound to the image at its position.
 */
package com.elnorex.tourismus.poiDetail.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.elnorex.tourismus.R
import com.elnorex.tourismus.backend.dto.PoiImage
import com.elnorex.tourismus.poiDetail.viewholder.PoiImageViewHolder

class PoiImageAdapter(
    private val poiImages: List<PoiImage>
) : RecyclerView.Adapter<PoiImageViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PoiImageViewHolder {
        // attachToRoot is false because the RecyclerView adds the row itself; the parent is passed
        // only for layout parameters.
        val rootView = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_poi_detail_image, parent, false)
        return PoiImageViewHolder(rootView)
    }

    override fun onBindViewHolder(holder: PoiImageViewHolder, position: Int) {
        holder.bind(poiImage = poiImages[position])
    }

    override fun getItemCount(): Int = poiImages.size
}
