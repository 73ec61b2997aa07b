/*
 * Binds one point of interest row: title, distance, optional discount label, image and a click
 * that opens its detail screen. A blurred placeholder is decoded off the main thread, and Glide
 * then loads the real image over it. Each bind cancels the previous load, so a recycled row does
 * not show another item's picture. setDistance updates only the distance text, without touching
 * the image.
 */
package com.elnorex.tourismus.category.viewholder

import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.navigation.Navigation
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.ViewTarget
import com.elnorex.tourismus.R
import com.elnorex.tourismus.category.model.PoiItem
import com.elnorex.tourismus.common.BlurHashDecoder
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

class PoiItemViewHolder(itemView: View) : TypedViewHolder<PoiItem>(itemView) {
    private val imageView = itemView.findViewById<ImageView>(R.id.item_detail_image)
    private val discountTextView = itemView.findViewById<TextView>(R.id.item_detail_discount_text)
    private val titleTextView = itemView.findViewById<TextView>(R.id.item_detail_title)
    private val distanceTextView = itemView.findViewById<TextView>(R.id.item_detail_distance_text)
    /**
     * This holds the pending placeholder decode and image load, so the next bind can cancel it.
     */
    private var loadJob: Deferred<ViewTarget<ImageView, Drawable>>? = null

    override fun bind(item: PoiItem) {
        // Cancel any previous image loading
        loadJob?.cancel()

        titleTextView.text = item.title
        distanceTextView.text = item.distanceText
        imageView.setImageDrawable(null) // Clear previous image

        // Decode placeholder
        loadJob = GlobalScope.async {
            // GlobalScope.async runs on Dispatchers.Default, so the 160 by 120 blur bitmap is
            // decoded off the main thread.
            val bitmap = BlurHashDecoder.decode(item.image.blurHash, 160, 120)

            // Glide's into must run on the main thread, so the request switches back to it here.
            withContext(Dispatchers.Main) {
                Glide.with(itemView)
                    .load(item.image.url)
                    .placeholder(BitmapDrawable(itemView.resources, bitmap))
                    .into(imageView)
            }
        }

        val discountLabel: String? = item.discountLabel
        discountTextView.text = discountLabel
        // The discount label is hidden when null or empty.
        discountTextView.visibility = if (discountLabel.isNullOrEmpty()) View.GONE else View.VISIBLE

        // Only items that yield a bundle get a navigation listener from this bind; others get none.
        item.toBundle()?.let {
            itemView.setOnClickListener(
                NavigateOnClickListener(bundle = it, holder = this)
            )
        } ?: itemView.setOnClickListener(null)
    }

    /**
     * Changes only the distance text. The image and the click target stay as they were.
     */
    fun setDistance(distance: String) {
        distanceTextView.text = distance
    }

    /**
     * Navigates from the holder's own view to itemFragment, passing the bundle captured when the
     * row was bound.
     */
    internal class NavigateOnClickListener(private val bundle: Bundle, private val holder: PoiItemViewHolder) : View.OnClickListener {
        override fun onClick(v: View) {
            Navigation.findNavController(holder.itemView)
                .navigate(R.id.itemFragment, bundle)
        }
    }
}
