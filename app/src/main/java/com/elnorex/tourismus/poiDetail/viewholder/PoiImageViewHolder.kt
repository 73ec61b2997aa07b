/*
 * Shows one POI image in a RecyclerView row. bind first decodes a small blur-hash bitmap in the
 * background, then has Glide load the image URL with that bitmap as its placeholder. The pending
 * work is kept in loadJob so that a later bind of a recycled row can cancel it.
 */
package com.elnorex.tourismus.poiDetail.viewholder

import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.ViewTarget
import com.elnorex.tourismus.R
import com.elnorex.tourismus.backend.dto.PoiImage
import com.elnorex.tourismus.common.BlurHashDecoder
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

class PoiImageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val imageView = itemView.findViewById<AppCompatImageView>(R.id.poi_detail_image_view)
    private var loadJob: Deferred<ViewTarget<ImageView, Drawable>>? = null

    fun bind(poiImage: PoiImage) {
        // Cancel pending job from previous image loading
        loadJob?.cancel()

        // Start showing empty image
        imageView.setImageDrawable(null)

        // Decode the placeholder in the background, then load the image on the main thread
        loadJob = GlobalScope.async {
            // Decoded at 160 x 120 pixels. GlobalScope.async runs on Dispatchers.Default here, so
            // this decode stays off the main thread.
            val placeHolderBitmap = BlurHashDecoder.decode(poiImage.blurHash, 160, 120)

            // Glide's request and the view update must run on the main thread.
            withContext(Dispatchers.Main) {
                Glide.with(itemView)
                    .load(poiImage.url)
                    .placeholder(BitmapDrawable(itemView.resources, placeHolderBitmap))
                    .into(imageView)
            }
        }
    }
}
