/*
 * Hosts the main screen: a collapsible top app bar with navigation buttons, and a card area that
 * shows either a slogan or the first ticket from the view model's validTickets. Ticket data flows
 * from that live data through the observer into showTickets and showTicketValidity, while a
 * coroutine started in onResume refreshes the validity text at each minute boundary and
 * re-requests tickets once the shown ticket is no longer valid. The app bar offset and destination
 * listeners are added in onResume and removed in onPause, so they act only while the activity is
 * resumed. A deep link's token query parameter is forwarded once to DeeplinkActivity, guarded by a
 * flag kept across recreation.
 */
package com.elnorex.tourismus

import android.content.Intent
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavController
import androidx.navigation.findNavController
import com.google.android.material.appbar.AppBarLayout
import com.elnorex.tourismus.backend.dto.purchase.Ticket
import com.elnorex.tourismus.bottomSheet.HowItWorksFragment
import com.elnorex.tourismus.bottomSheet.InfoFragment
import com.elnorex.tourismus.bottomSheet.TransportFragment
import com.elnorex.tourismus.livedata.padding.openBrowserOnClick
import com.elnorex.tourismus.livedata.padding.setOnMultiClickPreventionListener
import com.elnorex.tourismus.livedata.padding.setGone
import com.elnorex.tourismus.livedata.padding.setVisible
import com.elnorex.tourismus.livedata.padding.startMapActivity
import com.elnorex.tourismus.livedata.padding.startPurchaseHostActivity
import com.elnorex.tourismus.myZurichCard.MyZurichCardHostActivity
import com.elnorex.tourismus.purchase.TicketActivity
import java.time.Duration
import kotlin.math.abs
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class MainActivity : AppCompatActivity(R.layout.activity_main) {

    /**
     * IDLE marks a partly scrolled app bar, where the open/close toggle deliberately does nothing.
     */
    private enum class AppBarState { EXPANDED, COLLAPSED, IDLE }

    // Member variables
    private var consumedIntent = false
    /**
     * Starts as EXPANDED and is updated only by onAppBarLayoutChanged, which runs only while the
     * activity is resumed.
     */
    private var appBarState = AppBarState.EXPANDED
    /**
     * Kept so onPause can cancel the minute loop; each onResume replaces it with a new job.
     */
    private var minuteJob: Job? = null
    /**
     * Lazy so the lookup runs only after the layout holding the nav host has been inflated.
     */
    private val navController by lazy { findNavController(R.id.nav_host_fragment) }
    /**
     * Held in a field so the same instance passed to addOnOffsetChangedListener can be removed in
     * onPause.
     */
    private val appBarOffsetListener = AppBarLayout.OnOffsetChangedListener(::onAppBarLayoutChanged)
    /**
     * Collapses the app bar with animation on any destination other than the overview; returning
     * to the overview does not re-expand it.
     */
    private val destinationListener = NavController.OnDestinationChangedListener { _, destination, _ ->
        if (destination.id != R.id.overviewFragment) {
            findViewById<AppBarLayout>(R.id.appBar).setExpanded(false, true)
        }
    }

    private val cardViewModel: MainActivityViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Restoring the flag stops a recreated activity from forwarding the same deep link again.
        savedInstanceState?.let {
            consumedIntent = it.getBoolean(SAVED_INSTANCE_STATE_CONSUMED_INTENT)
        }
        val topNavSlogan = findViewById<TextView>(R.id.topNavSlogan)
        topNavSlogan.text = cardViewModel.createSlogan()
        findViewById<Button>(R.id.topNavBuyZurichCardButton).setOnMultiClickPreventionListener {
            startPurchaseHostActivity()
        }
        findViewById<Button>(R.id.top_navigation_how_it_works_button).setOnMultiClickPreventionListener {
            HowItWorksFragment().apply { show(supportFragmentManager, tag) }
        }
        findViewById<TextView>(R.id.top_navigation_transport_view).setOnMultiClickPreventionListener {
            TransportFragment().apply { show(supportFragmentManager, tag) }
        }
        findViewById<TextView>(R.id.top_navigation_city_map_view).setOnMultiClickPreventionListener {
            startMapActivity()
        }
        findViewById<TextView>(R.id.top_navigation_info_view).setOnMultiClickPreventionListener {
            InfoFragment().apply { show(supportFragmentManager, tag) }
        }
        findViewById<ImageView>(R.id.top_navigation_open_close_view).setOnClickListener {
            // EXPANDED collapses and COLLAPSED expands; in IDLE the click is ignored so a
            // half-scrolled bar is not toggled.
            val shouldExpandAppBar = when (appBarState) {
                AppBarState.EXPANDED -> false
                AppBarState.COLLAPSED -> true
                else -> return@setOnClickListener
            }
            findViewById<AppBarLayout>(R.id.appBar)
                .setExpanded(shouldExpandAppBar, true)
        }
        findViewById<ImageView>(R.id.top_navigation_open_close_view).setOnTouchListener { _, event ->
            tintOnTouch(event)
            // Returning false leaves the event unconsumed, so the click listener above still fires
            // after the tint changes.
            false
        }
        findViewById<Button>(R.id.topNavZurichCardButton).setOnMultiClickPreventionListener {
            MyZurichCardHostActivity.start(this)
        }
        findViewById<ImageView>(R.id.topNavUserIcon).setOnMultiClickPreventionListener {
            MyZurichCardHostActivity.start(this)
        }
        findViewById<Button>(R.id.topNavigationImportantInfoButton).openBrowserOnClick(
            getString(R.string.important_information_link), context = this
        )
        // Only states carrying data update the views; a resource without data leaves the current
        // display unchanged.
        cardViewModel.validTickets.observe({ lifecycle }, { resource ->
            resource.dataOrNull?.let { tickets ->
                showTickets(tickets)
            }
        })
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // The new intent is handed to handleDeepLink, whose consumed flag and launch-from-history
        // check decide whether it is forwarded.
        intent?.let {
            handleDeepLink(it)
        }
    }

    override fun onPause() {
        findViewById<AppBarLayout>(R.id.appBar)
            .removeOnOffsetChangedListener(appBarOffsetListener)
        // Stops the minute loop so no view updates or requests run while paused.
        minuteJob?.cancel()
        navController.removeOnDestinationChangedListener(destinationListener)
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        navController.addOnDestinationChangedListener(destinationListener)
        findViewById<AppBarLayout>(R.id.appBar)
            .addOnOffsetChangedListener(appBarOffsetListener)
        // Requests fresh tickets on every resume; results arrive through the observer set up in
        // onCreate.
        cardViewModel.validTickets.triggerRequest()
        // make sure time formatters update in sync with minutes.
        minuteJob = lifecycleScope.launch {
            val millis = Duration.ofMillis(System.currentTimeMillis())
            // Seconds past the minute from the epoch clock, e.g. 45 at 12:00:45, giving a 15 s
            // delay so the first tick lands on 12:01:00.
            val seconds = millis.seconds % 60
            delay(Duration.ofSeconds(60).minusSeconds(seconds).toMillis())
            updateCurrentValidTicketEvery(Duration.ofMinutes(1))
        }

        // Uses the activity's current intent, so a link in the launching intent is handled on the
        // first resume.
        handleDeepLink(intent)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(SAVED_INSTANCE_STATE_CONSUMED_INTENT, consumedIntent)
    }

    private fun handleDeepLink(intent: Intent) {
        // Skip the deep link when the activity was relaunched from the recents screen.
        if (!consumedIntent && getIntent().flags.and(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) == 0) {
            val token = intent.data?.getQueryParameter("token") ?: return
            val deeplinkIntent = Intent(this, DeeplinkActivity::class.java).apply {
                putExtra("token", token)
            }
            startActivity(deeplinkIntent)
        }
        consumedIntent = true
    }

    private fun onAppBarLayoutChanged(appBarLayout: AppBarLayout, currentOffset: Int) {
        // With totalScrollRange 300: offset 0 is EXPANDED, -150 is IDLE and -300 is COLLAPSED.
        appBarState = when (abs(currentOffset)) {
            0 -> AppBarState.EXPANDED
            in 1 until appBarLayout.totalScrollRange -> AppBarState.IDLE
            else -> AppBarState.COLLAPSED
        }
        // Maps the offset to 1 when expanded and 0 when collapsed, e.g. -150 of 300 gives 0.5, so
        // the toggle rotates 90 degrees.
        val normalizedOffset = 1 - (abs(currentOffset) / appBarLayout.totalScrollRange.toFloat())
        findViewById<ImageView>(R.id.top_navigation_open_close_view).rotation = normalizedOffset * 180
    }

    private fun tintOnTouch(event: MotionEvent) {
        // Down and move show the pressed colour; up, cancel and other actions restore the normal
        // blue.
        val colorId = when (event.action) {
            MotionEvent.ACTION_DOWN,
            MotionEvent.ACTION_MOVE,
            -> R.color.blue_disabled
            else -> R.color.blue
        }
        findViewById<ImageView>(R.id.top_navigation_open_close_view).setColorFilter(
            resources.getColor(colorId, theme)
        )
    }

    /**
     * Only the first ticket is rendered, the secondary item hints at more, and a tap opens
     * TicketActivity with the whole list captured at this update.
     */
    private fun showTickets(tickets: List<Ticket>) {
        if (tickets.isNotEmpty()) {
            findViewById<TextView>(R.id.topNavSlogan).setGone()
            findViewById<Button>(R.id.top_navigation_how_it_works_button).setGone()
            findViewById<FrameLayout>(R.id.topNavCards).setVisible()
            val firstTicket = tickets.first()
            findViewById<TextView>(R.id.itemZurichCardType).text = firstTicket.productName
            findViewById<TextView>(R.id.itemZurichCardOwnerName).text = firstTicket.fullName
            findViewById<TextView>(R.id.itemZurichCardDateOfBirth).text = firstTicket.formatBirthday()
            showTicketValidity(firstTicket)
            findViewById<FrameLayout>(R.id.topNavCards).setOnMultiClickPreventionListener {
                TicketActivity.start(this, tickets)
            }
            if (tickets.size > 1) {
                findViewById<View>(R.id.topNav_card_secondary_item).setVisible()
            } else {
                findViewById<View>(R.id.topNav_card_secondary_item).setGone()
            }
        } else {
            findViewById<TextView>(R.id.topNavSlogan).setVisible()
            findViewById<Button>(R.id.top_navigation_how_it_works_button).setVisible()
            findViewById<FrameLayout>(R.id.topNavCards).setGone()
        }
    }

    /**
     * A valid ticket shows remaining time and its end; otherwise the valid-until text view is
     * reused to show the start date beneath the valid-from label.
     */
    private fun showTicketValidity(ticket: Ticket) {
        if (ticket.isValid()) {
            findViewById<TextView>(R.id.itemZurichCardValidFromLabel).setGone()
            findViewById<TextView>(R.id.itemZurichCardValidUntilLabel).setVisible()
            findViewById<TextView>(R.id.itemZurichCardRemainingTime).setVisible()
            findViewById<TextView>(R.id.itemZurichCardRemainingTime).text = ticket.formatRemainingTime()
            findViewById<TextView>(R.id.itemZurichCardValidUntil).text = ticket.formatValidTo()
        } else {
            findViewById<TextView>(R.id.itemZurichCardValidFromLabel).setVisible()
            findViewById<TextView>(R.id.itemZurichCardValidUntilLabel).setGone()
            findViewById<TextView>(R.id.itemZurichCardRemainingTime).setGone()
            findViewById<TextView>(R.id.itemZurichCardValidUntil).text = ticket.formatValidFrom()
        }
    }

    /**
     * Redraws the first ticket's validity, re-requests tickets when it has stopped being valid,
     * then waits and repeats until minuteJob is cancelled; it expects validTickets to already hold
     * a value, because the non-null assertion throws when it is null.
     */
    suspend fun updateCurrentValidTicketEvery(duration: Duration) {
        cardViewModel.validTickets.value!!.dataOrNull?.firstOrNull()?.let { ticket ->
            showTicketValidity(ticket)
            if (!ticket.isValid()) {
                cardViewModel.validTickets.triggerRequest()
            }
        }
        delay(duration.toMillis())
        updateCurrentValidTicketEvery(duration)
    }

    companion object {
        /**
         * Bundle key under which consumedIntent survives recreation.
         */
        private const val SAVED_INSTANCE_STATE_CONSUMED_INTENT = "SAVED_INSTANCE_STATE_CONSUMED_INTENT"
    }
}
