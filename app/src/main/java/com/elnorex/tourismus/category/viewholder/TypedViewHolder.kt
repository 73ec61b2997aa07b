/*
 * Base holder that lets adapters bind each row through one typed call.
 */
package com.elnorex.tourismus.category.viewholder

import android.view.View
import androidx.recyclerview.widget.RecyclerView

abstract class TypedViewHolder<T>(itemView: View) : RecyclerView.ViewHolder(itemView) {
    abstract fun bind(item: T)
}
