/*
 * Checks the main screen's header. It covers the card shown for stored tickets, the slogan when
 * there are none, the switch from valid-from to remaining time, the collapse toggle and the
 * important-information link. Tests store tickets through the base class before touching activity,
 * so the header sees them at launch. Later changes are picked up through resume().
 */
package com.elnorex.tourismus.shell

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import com.elnorex.tourismus.BackendTest
import com.elnorex.tourismus.launchApp
import com.elnorex.tourismus.R
import com.elnorex.tourismus.purchase.TicketActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class HeaderTest : BackendTest() {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The app launches only when a test first uses activity, which lets tickets be stored before
     * launch.
     */
    private val controller by lazy {
        launchApp()
    }
    private val activity by lazy { controller.get() }

    private fun shown(id: Int) = activity.findViewById<View>(id).visibility == View.VISIBLE
    private fun text(id: Int) = activity.findViewById<TextView>(id).text.toString()
    /**
     * Pausing and then resuming is how these tests make the header pick up storage that changed
     * after launch.
     */
    private fun resume() = controller.pause().resume()

    @Test
    fun headerShowsTheFirstValidCardOrTheSlogan() {
        val now = System.currentTimeMillis()
        val anna = ticket("Anna", now - HOUR)
        val ben = ticket("Ben", now + HOUR)
        // The ticket that started an hour ago is shown. The one from two days ago is not, and the
        // secondary item stays hidden.
        storeTickets(anna, ticket("Old", now - 48 * HOUR))
        waitFor { shown(R.id.topNavCards) }
        assertEquals(false, shown(R.id.topNavSlogan) || shown(R.id.top_navigation_how_it_works_button))
        // The card fields, in order, are type, owner, date of birth and the valid-to time.
        assertEquals(listOf("City Card 24h", "Anna Muster", "17.05.1990", anna.formatValidTo()),
            listOf(R.id.itemZurichCardType, R.id.itemZurichCardOwnerName, R.id.itemZurichCardDateOfBirth, R.id.itemZurichCardValidUntil).map(::text))
        // A card that has already started shows its remaining time instead of the valid-from
        // label.
        assertEquals(listOf(true, false, false), listOf(R.id.itemZurichCardRemainingTime, R.id.itemZurichCardValidFromLabel, R.id.topNav_card_secondary_item).map(::shown))

        // A second card starting in an hour appears as the secondary item after a resume.
        storeTickets(ben)
        resume()
        waitFor { shown(R.id.topNav_card_secondary_item) }
        activity.findViewById<View>(R.id.topNavCards).performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(TicketActivity::class.java.name, started.component!!.className)
        // Tapping the cards opens TicketActivity with both ids, the started card first.
        assertEquals(listOf("T-Anna", "T-Ben"), started.getStringArrayListExtra("argTicketIds"))

        // With no tickets stored, the header falls back to the slogan and the how-it-works button.
        clearStoredTickets()
        resume()
        waitFor { shown(R.id.topNavSlogan) }
        assertEquals(listOf(true, false), listOf(R.id.top_navigation_how_it_works_button, R.id.topNavCards).map(::shown))
    }

    @Test
    fun headerTurnsToRemainingTimeOnTheMinuteAfterTheCardStarts() {
        // The card starts five seconds from now, so the header first shows its valid-from time.
        val anna = ticket("Anna", System.currentTimeMillis() + 5_000)
        storeTickets(anna)
        waitFor { shown(R.id.topNavCards) }
        assertEquals(listOf(true, false), listOf(R.id.itemZurichCardValidFromLabel, R.id.itemZurichCardRemainingTime).map(::shown))
        assertEquals(anna.formatValidFrom(), text(R.id.itemZurichCardValidUntil))
        // Sleeps until just past validFrom in real time, then advances the looper 61 seconds, so
        // updates due within a minute run and the header switches to remaining time.
        Thread.sleep(anna.validFrom - System.currentTimeMillis() + 100)
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(61))
        assertEquals(listOf(false, true), listOf(R.id.itemZurichCardValidFromLabel, R.id.itemZurichCardRemainingTime).map(::shown))
        assertEquals(anna.formatValidTo(), text(R.id.itemZurichCardValidUntil))
    }

    @Test
    fun toggleCollapsesAndExpandsAndImportantInformationOpensTheBrowser() {
        val toggle = activity.findViewById<View>(R.id.top_navigation_open_close_view)
        // The toggle starts at 180°, and each click animates it to the other end: first 0°, then
        // back to 180°.
        assertEquals(180f, toggle.rotation)
        toggle.performClick()
        waitFor { toggle.rotation == 0f }
        toggle.performClick()
        waitFor { toggle.rotation == 180f }

        // Important information starts an ACTION_VIEW intent for the link held in the string
        // resource.
        activity.findViewById<View>(R.id.topNavigationImportantInfoButton).performClick()
        val browser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, browser.action)
        assertEquals(Uri.parse(app.getString(R.string.important_information_link)), browser.data)
    }
}
