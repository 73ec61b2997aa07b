/*
 * Adapts a lambda to AppBarLayout's offset-change callback, passing each layout and vertical
 * offset to it unchanged.
 */
package com.elnorex.tourismus

import com.google.android.material.appbar.AppBarLayout

internal class AppBarOffsetListener(
    private val listener: (AppBarLayout, Int) -> Unit
) : AppBarLayout.OnOffsetChangedListener {
    override fun onOffsetChanged(layout: AppBarLayout, verticalOffset: Int) =
        listener.invoke(layout, verticalOffset)
}
