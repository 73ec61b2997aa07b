package com.elnorex.tourismus.myZurichCard

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Toolbar

import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.findNavController

import com.elnorex.tourismus.R
import com.elnorex.tourismus.bottomSheet.HtmlContent

/**
 * Host activity for the My Zurich Card screen
 * contains an AppBar and a NavHost
 * provides a NavController to enable
 * the action for SubFragments
 */
class MyZurichCardHostActivity : AppCompatActivity(R.layout.activity_my_zurich_card) {

    /**
     * gets the NavController of the NavHostFragment in this activity
     * to enable NavController functions such as navigate for fragments
     */
    private val navController by lazy {
        // Lazy so the lookup runs only after super.onCreate has inflated the layout holding
        // myZurichCardNavHost; an earlier lookup would find no view.
        findNavController(R.id.myZurichCardNavHost)
    }

    /**
     * A listener that can be called any time the NavController's current destination changes
     * e.g. to set the right title when navigating to subFragments
     */
    private val destinationListener = NavController.OnDestinationChangedListener { _, destination, arguments ->
        updateTitle(destination, arguments)
    }

    companion object {
        /**
         * starts HostActivity from given context and enables access from outside this activity to this function
         *  */
        fun start(context: Context) = context.startActivity(Intent(context, MyZurichCardHostActivity::class.java))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)

        // This is the framework Toolbar, so the title is later set through actionBar, not
        // supportActionBar.
        setActionBar(toolbar)

        toolbar.setNavigationOnClickListener {
            val currentFragmentId = navController.currentDestination?.id

            // Only on the root myZurichCardFragment does the back arrow close the activity. On a
            // sub-fragment, or when there is no current destination (null id), navigateUp is called
            // instead.
            if (currentFragmentId != R.id.myZurichCardFragment) navController.navigateUp() else finish()
        }

        navController.addOnDestinationChangedListener(destinationListener)
    }

    /**
     * updates the title for the destination reported by [destinationListener]
     */
    private fun updateTitle(destination: NavDestination, arguments: Bundle?) {
        val labelId = when (destination.id) {
            R.id.archiveFragment -> R.string.my_zurich_card_button_archive
            // The key must match the one MyZurichCardFragmentDirections writes. A missing argument
            // or any other HtmlContent value shows the privacy label.
            R.id.webViewFragment -> when (arguments?.getSerializable("KEY_HTML_CONTENT") as? HtmlContent) {
                HtmlContent.HOW_IT_WORKS -> R.string.navigation_top_button_how_it_works
                else -> R.string.privacy_label
            }

            else -> R.string.header_my_zurich_card_button_title
        }

        // actionBar is null if no action bar was set, and then the title is silently skipped.
        actionBar?.setTitle(labelId)
    }
}
