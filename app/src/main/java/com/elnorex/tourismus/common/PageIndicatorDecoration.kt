/*
 * Draws a row of page dots near the bottom of a paged list, one dot per adapter item. A filled
 * accent-colored dot slides between slots as the first visible item scrolls. onDrawOver first
 * paints every dot in the inactive color. It then computes how far the first visible child has
 * scrolled and draws the active dot on top at that offset. All sizes are scaled once from the
 * system display density, and one Paint is recolored between the two passes, so the inactive pass
 * must run before the active one.
 */
package com.elnorex.tourismus.common

import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Paint
import android.util.TypedValue
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elnorex.tourismus.R

/**
 * Draws dots at the bottom of a RecyclerView, showing the current dot selected. Note that the RecyclerView MUST
 * use a LinearLayoutManager.
 */
class PageIndicatorDecoration : RecyclerView.ItemDecoration() {
    /**
     * Density comes from the system resources, not from a view's context, so all sizes below are
     * fixed at construction; at density 2 a dot is 16 px wide and dots are 24 px apart.
     */
    private val density = Resources.getSystem().displayMetrics.density
    /**
     * Only half of this value is used, as the distance from the bottom edge to the dots' center
     * line, e.g. 16 px at density 2.
     */
    private val topMargin = (16 * density).toInt()
    private val strokeWidth = 2 * density
    private val dotSize = 8 * density
    private val dotSpacing = 12 * density

    private val interpolator = AccelerateDecelerateInterpolator()
    private val paint: Paint = Paint()

    init {
        paint.strokeCap = Paint.Cap.ROUND
        paint.strokeWidth = strokeWidth
        paint.style = Paint.Style.FILL
        paint.isAntiAlias = true
    }

    /**
     * Reads colorAccent through obtainStyledAttributes on every draw, falling back to 0, and
     * recycles the array before use. The center is the dot's slot plus the scroll fraction times
     * one slot step; at density 2, position 1 and interpolation 0.5 give startX + 40 + 8 + 20 =
     * startX + 68.
     */
    private fun drawActiveDot(context: Context, canvas: Canvas, startX: Float, centerY: Float, position: Int, interpolation: Float, itemCount: Int) {
        val typedValue = TypedValue()
        val colorAccent = context.obtainStyledAttributes(typedValue.data, intArrayOf(R.attr.colorAccent)).run {
            val color = getColor(0, 0)
            recycle()
            color
        }
        paint.color = colorAccent

        // The zero branch gives the same result as the general formula with interpolation 0.
        val dotCenterX: Float = when (interpolation) {
            0f -> {
                startX + (position * (dotSize + dotSpacing)) + dotSize / 2
            }
            else -> {
                startX + (position * (dotSize + dotSpacing)) + dotSize / 2 + (dotSize + dotSpacing) * interpolation
            }
        }

        canvas.drawCircle(dotCenterX, centerY, dotSize / 2, paint)
    }


    /**
     * Steps by one dot plus one gap per dot, the same slot spacing drawActiveDot uses, so the
     * active dot lands exactly over an inactive one when not scrolling.
     */
    private fun drawInactiveDots(context: Context, canvas: Canvas, startX: Float, y: Float, count: Int) {
        paint.color = context.getColor(R.color.lines)

        var left = startX
        for (i in 0 until count) {
            canvas.drawCircle(left + dotSize / 2, y, dotSize / 2, paint)
            left += dotSize + dotSpacing
        }
    }

    override fun onDrawOver(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(canvas, parent, state)

        val adapter = parent.adapter
        val itemCount = adapter?.itemCount ?: 0
        // a single page needs no indicator
        if (itemCount <= 1) {
            return
        }

        // center horizontally, calculate width and subtract half from center
        val totalLength = dotSize * itemCount
        // Example at density 2 with 3 items: 48 px of dots plus 48 px of gaps gives 96 px, so the
        // row starts at (width - 96) / 2.
        val paddingBetweenItems = maxOf(0, itemCount - 1) * dotSpacing
        val indicatorTotalWidth = totalLength + paddingBetweenItems
        val indicatorStartX = (parent.width - indicatorTotalWidth) / 2F

        // center vertically in the allotted space
        val indicatorPosY = parent.height - topMargin / 2f

        drawInactiveDots(parent.context, canvas, indicatorStartX, indicatorPosY, itemCount)

        // The as? cast followed by !! throws if the layout manager is not a LinearLayoutManager,
        // which enforces the class contract.
        val layoutManager = (parent.layoutManager as? LinearLayoutManager)!!
        val activePosition = layoutManager.findFirstVisibleItemPosition()
        if (activePosition == RecyclerView.NO_POSITION) {
            // The inactive row is already drawn, so returning here just leaves no highlighted dot.
            return
        }

        // find offset of active page (if the user is scrolling)
        val activeChild = layoutManager.findViewByPosition(activePosition) ?: return
        val left = activeChild.left
        val width = activeChild.width

        // on swipe the active item will be positioned from [-width, 0]
        // interpolate offset for smooth animation
        val progress: Float = interpolator.getInterpolation(left * -1 / width.toFloat())


        drawActiveDot(activeChild.context, canvas, indicatorStartX, indicatorPosY, activePosition, progress, itemCount)
    }
}
