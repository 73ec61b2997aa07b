package com.elnorex.tourismus.livedata.padding

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewPropertyAnimator
import android.view.WindowInsets
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator

fun View.applySystemWindowInsets(
    applyLeft: Boolean = true,
    applyTop: Boolean = true,
    applyRight: Boolean = true,
    applyBottom: Boolean = true
) = doOnApplyWindowInsets { view, insets, padding ->
    view.setPadding(
    padding.left + if (applyLeft) insets.systemWindowInsetLeft else 0,
    padding.top + if (applyTop) insets.systemWindowInsetTop else 0,
    padding.right + if (applyRight) insets.systemWindowInsetRight else 0,
    padding.bottom + if (applyBottom) insets.systemWindowInsetBottom else 0
    )
}

fun View.doOnApplyWindowInsets(doOnApply: (view: View, insets: WindowInsets, initialPadding: InitialPadding) -> Unit) {
    // Create a snapshot of the view's padding state
    val initialPadding = captureInitialPadding()

    // Set an actual OnApplyWindowInsetsListener which proxies to the given lambda, also passing in the original padding state
    setOnApplyWindowInsetsListener { v, insets ->
        doOnApply(v, insets, initialPadding)
        // Always return the insets, so that children can also use them
        insets
    }

    // request some insets
    requestApplyInsetsWhenAttached()
}

/**
 * Fades the view in, unless it is already fully visible.
 */
fun View.fadeIn(): ViewPropertyAnimator {
    // If the view is already fully shown, this only cancels any running animation.
    if (alpha == 1f && visibility == View.VISIBLE) {
        return animate().apply {
            cancel()
        }
    } else {
        // Alpha is reset before the view turns visible so it starts fully transparent.
        alpha = 0f
        setVisible()
        val animation = animate().apply {
            cancel()
            duration = 500
            alpha(1.0f)
            interpolator = DecelerateInterpolator()
        }
        return animation
    }
}

/**
 * Fades the view out and sets it gone, unless it is already transparent or gone.
 */
fun View.fadeOut(onEnd: (() -> Unit)? = null): ViewPropertyAnimator {
    // In this branch onEnd is not invoked.
    if (alpha == 0f || visibility == View.GONE) {
        return animate().apply {
            cancel()
        }
    } else {
        return animate().run {
            cancel()
            duration = 500
            alpha(0.0f)
            interpolator = AccelerateInterpolator()
            // An end action does not run if the animation is cancelled, so setGone() and onEnd are
            // skipped then.
            withEndAction {
                setGone()
                onEnd?.invoke()
            }
        }
    }
}

/***************** Open link ***********************/
fun View.openBrowserOnClick(url: String?, context: Context) {
    url?.let {
        val correctUrl = if (it.startsWith("https://") || it.startsWith("http://")) {
            it
        } else {
            "http://$it"
        }
        setOnMultiClickPreventionListener {
            val uri = Uri.parse(correctUrl)
            context.startActivity(Intent(Intent.ACTION_VIEW, uri))
        }
    }
}

private fun View.captureInitialPadding() = InitialPadding(paddingLeft, paddingTop, paddingRight, paddingBottom)

fun View.requestApplyInsetsWhenAttached() {
    if (isAttachedToWindow) {
        // We're already attached, just request as normal
        requestApplyInsets()
    } else {
        // We're not attached to the hierarchy, add a listener to
        // request when we are
        addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                // The listener removes itself, so only the first attach requests insets.
                v.removeOnAttachStateChangeListener(this)
                v.requestApplyInsets()
            }

            override fun onViewDetachedFromWindow(v: View) = Unit
        })
    }
}

fun View.setGone() {
    visibility = View.GONE
}

fun View.setInvisible() {
    visibility = View.INVISIBLE
}

fun View.setVisible() {
    visibility = View.VISIBLE
}
/***************** Click Prevention ***********************/

fun View.setOnMultiClickPreventionListener(intervalMillis: Long = 1000, onClick: (v : View) -> Unit) {
    // Each listener has its own timestamp. Starting at 0 lets the first click through.
    var lastClickTime: Long = 0
    setOnClickListener {
        val currentClickTime = System.currentTimeMillis()
        val clickDelay = currentClickTime - lastClickTime
        // Example with 1000 ms: after a click at t, a click at t+800 is dropped and one at t+1200
        // fires. The delay is measured from the last accepted click.
        if (clickDelay > intervalMillis) {
            lastClickTime = currentClickTime
            onClick(it)
        }
    }
}

fun View.setOnMultiTapListener(
    tapsCount: Int,
    millisecondsTapsThreshold: Long,
    onMultiTap: () -> Unit
) {
    var prevTap: TapSequence? = null
    setOnClickListener {
        val currentTime = System.currentTimeMillis()
        // Example with 3 taps and 500 ms: taps at 0, 200 and 400 fire. Taps at 0, 200 and 600
        // start a new sequence at 600 with a count of 1.
        if (prevTap != null && currentTime - prevTap!!.firstTap <= millisecondsTapsThreshold) {
            prevTap!!.countedTaps++
        } else {
            prevTap = TapSequence(currentTime, 1)
        }
        if (prevTap!!.countedTaps >= tapsCount) {
            onMultiTap()
            // The reset means the next tap starts a fresh sequence.
            prevTap = null
        }
    }
}
