/*
 * Builds the navigation directions out of the card fragment: an argument-free action to the
 * archive, and one to the web view that carries an HtmlContent in a Bundle. Callers reach both
 * only through the companion's factory functions, because the argument-carrying class is private.
 */
package com.elnorex.tourismus.myZurichCard

import android.os.Bundle
import android.os.Parcelable

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

import com.elnorex.tourismus.R
import com.elnorex.tourismus.bottomSheet.HtmlContent

import java.io.Serializable

class MyZurichCardFragmentDirections {

    private data class ActionMyZurichCardFragmentToWebViewFragment(
        val htmlContent: HtmlContent
    ) : NavDirections {
        override fun getActionId(): Int =
            R.id.action_myZurichCardFragment_to_webViewFragment

        @Suppress("CAST_NEVER_SUCCEEDS")
        override fun getArguments(): Bundle
            {
                val result = Bundle()
                // Checks HtmlContent's class rather than the value, so every call takes the same
                // branch; Parcelable is tried before Serializable, and a type that is neither
                // throws when the arguments are read.
                if (Parcelable::class.java.isAssignableFrom(HtmlContent::class.java)) {
                    // KEY_HTML_CONTENT is the same key the host activity reads when it picks the
                    // web view title.
                    result.putParcelable("KEY_HTML_CONTENT", this.htmlContent as Parcelable)
                } else if (Serializable::class.java.isAssignableFrom(HtmlContent::class.java)) {
                    result.putSerializable("KEY_HTML_CONTENT", this.htmlContent as Serializable)
                } else {
                    throw UnsupportedOperationException(
                        HtmlContent::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum."
                    )
                }
                return result
            }

        override fun toString(): String =
            "ActionMyZurichCardFragmentToWebViewFragment(KEYHTMLCONTENT=$htmlContent)"
    }

    companion object Actions {
        fun openArchive(): NavDirections =
            ActionOnlyNavDirections(R.id.action_myZurichCardFragment_to_archiveFragment)

        fun openWebView(htmlContent: HtmlContent): NavDirections =
            ActionMyZurichCardFragmentToWebViewFragment(htmlContent)
    }
}
