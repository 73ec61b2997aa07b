package com.elnorex.tourismus.category.diff

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Display the even entries on the right and the odd entries on the left.
 * You can specify margins for all 4 edges as well
 * @param leftSpacing The extra space between the odd entries at the left and the grid boundary.
 * @param oddRightSpacing The extra space between the odd entries at the right and the grid boundary.
 * @param topSpacing The margin at the top.
 * @param evenRightSpacing The extra space between the even entries at the right and the grid boundary.
 * @param bottomSpacing The margin at the bottom.
 */
class GridSpacingDecoration(
    private val leftSpacing: Int,
    private val oddRightSpacing: Int,
    private val topSpacing: Int,
    private val evenRightSpacing: Int,
    private val bottomSpacing: Int
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {

        super.getItemOffsets(outRect, view, parent, state)

        // A view being removed reports -1. Since -1 % 2 is -1 in Kotlin, it takes the even branch.
        val position = parent.getChildAdapterPosition(view)

        // The category header at position 0 gets no spacing here
        if (position == 0) return

        // Add extra spacing if the position is on the left side
        if (position % 2 == 1) {
            outRect.left = leftSpacing
            outRect.right = oddRightSpacing
        } else {
            outRect.right = evenRightSpacing
        }
        outRect.top = topSpacing

        val adapter = parent.adapter
        if (adapter != null) {
            // Only the last adapter item gets bottom space. In a full last row, only the right
            // card gets it.
            if (position == adapter.itemCount - 1) {
                outRect.bottom = bottomSpacing
            }
        }
    }

}
