package com.elnorex.tourismus.category.diff

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Add top space to the first item of a [RecyclerView].
 *
 * @param spacing Pixel-sized space for the top
 */
class TopSpaceDecoration(private val spacing: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        val position = parent.getChildAdapterPosition(view)

        // Only the first item gets top space. A view being removed reports NO_POSITION (-1) and
        // gets none.
        if (position == 0) outRect.top = spacing
    }

}
