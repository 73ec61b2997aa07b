/*
 * Follows a ticket deep link from its URI to the opened tickets and checks the error screens of
 * DeeplinkActivity. paidOrder() orders a card and has the backend mark it paid, returning the
 * order id and the token that a link carries. A link passes through DeeplinkStarterActivity, then
 * MainActivity, then DeeplinkActivity, which redeems the token and starts TicketActivity.
 * started() takes each next intent, so the chain is rebuilt one activity at a time.
 */
package com.elnorex.tourismus.shell

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import com.elnorex.tourismus.BackendTest
import com.elnorex.tourismus.DeeplinkActivity
import com.elnorex.tourismus.DeeplinkStarterActivity
import com.elnorex.tourismus.MainActivity
import com.elnorex.tourismus.R
import com.elnorex.tourismus.backend.dto.purchase.Buyer
import com.elnorex.tourismus.backend.dto.purchase.Gender
import com.elnorex.tourismus.backend.dto.purchase.TicketOfferRequest
import com.elnorex.tourismus.backend.dto.purchase.TicketType
import com.elnorex.tourismus.backend.dto.purchase.Traveler
import com.elnorex.tourismus.purchase.TicketActivity
import com.elnorex.tourismus.repository.TicketRepository
import kotlin.concurrent.thread
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class DeeplinkTest : BackendTest() {
    private val app = RuntimeEnvironment.getApplication()
    private val repository = TicketRepository[app]

    /** Orders a card as PurchaseProcessFragment does (offers, then order); the payment service marks it paid. */
    private fun paidOrder(): Pair<String, String> = runBlocking {
        val anna = Traveler("Anna", "Muster", "1990-5-17", Gender.FEMALE)
        val offer = repository.offers(TicketOfferRequest(listOf(anna), Buyer("Anna", "Muster", "anna@example.org", null),
            TicketType.ZURICHCARD_24H, System.currentTimeMillis()))
        val orderId = repository.order(offer).orderId
        // markPaid's return value is the token that a link passes in.
        orderId to backend.markPaid(orderId)
    }

    private fun deeplinkActivity(token: String) =
        Robolectric.buildActivity(DeeplinkActivity::class.java, Intent(app, DeeplinkActivity::class.java).putExtra("token", token)).setup().get()

    /** The next activity started; the home overview's location-permission request (no component) is passed over. */
    private fun started(activity: Activity): Intent {
        var intent: Intent? = null
        // Polls the shadow's queue, dropping intents with no component, until one with a component
        // appears; that intent is returned.
        waitFor { shadowOf(activity).nextStartedActivity?.takeIf { it.component != null }?.also { intent = it } != null }
        return intent!!
    }

    private fun errorText(activity: Activity) = activity.findViewById<TextView>(R.id.error_text_view).text.toString()
    private fun errorButton(activity: Activity) = activity.findViewById<TextView>(R.id.error_retry_button)

    @Test
    fun linkRedeemsAndStoresTheTicketsAndOpensThem() {
        val (orderId, token) = paidOrder()
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("zhtour://ticket?token=$token"))
        assertEquals(DeeplinkStarterActivity::class.java.name, app.packageManager.resolveActivity(link, 0)!!.activityInfo.name)
        val starter = Robolectric.buildActivity(DeeplinkStarterActivity::class.java, link).setup().get()
        // The starter finishes as soon as it has handed the link on.
        assertTrue(starter.isFinishing)
        val main = Robolectric.buildActivity(MainActivity::class.java, started(starter)).setup().get()
        val deeplink = Robolectric.buildActivity(DeeplinkActivity::class.java, started(main)).setup().get()

        val tickets = started(deeplink)
        assertEquals(TicketActivity::class.java.name, tickets.component!!.className)
        // A single traveller gives one ticket, whose id is the order id followed by -1.
        assertEquals(listOf("$orderId-1"), tickets.getStringArrayListExtra("argTicketIds"))
        assertTrue(deeplink.isFinishing)
        var stored = emptyList<String>()
        // The DAO is queried on a separate thread, and join waits for it before the assert.
        thread { stored = runBlocking { repository.ticketDao.getAllTickets().map { it.fullName } } }.join()
        assertEquals(listOf("Anna Muster"), stored)
    }

    @Test
    fun unknownTokenShowsTheBackendErrorWithOk() {
        val deeplink = deeplinkActivity("unknown")
        waitFor { deeplink.findViewById<View>(R.id.deeplinkErrorView).visibility == View.VISIBLE }
        assertEquals("This link gives no tickets", errorText(deeplink))
        // An unknown token shows the backend's message with an OK button, and that button closes
        // the activity.
        assertEquals(app.getString(R.string.button_time_travel_ok), errorButton(deeplink).text.toString())
        errorButton(deeplink).performClick()
        assertTrue(deeplink.isFinishing)
    }

    @Test
    fun unreachableBackendShowsInvalidLinkWithRetry() {
        val (orderId, token) = paidOrder()
        // stopped records whether the backend is down. The finally block restarts it only if the
        // test stopped it and has not started it again.
        var stopped = false
        try {
            backend.stop()
            stopped = true
            val deeplink = deeplinkActivity(token)
            waitFor { deeplink.findViewById<View>(R.id.deeplinkErrorView).visibility == View.VISIBLE }
            // With the backend unreachable, the generic invalid-link message appears with a retry
            // button.
            assertEquals(app.getString(R.string.invalid_deeplink_error_message), errorText(deeplink))
            assertEquals(app.getString(R.string.button_retry), errorButton(deeplink).text.toString())
            backend.start()
            stopped = false
            // Retrying after the restart hides the error, shows loading and then opens the
            // tickets.
            errorButton(deeplink).performClick()
            assertEquals(View.GONE, deeplink.findViewById<View>(R.id.deeplinkErrorView).visibility)
            assertEquals(View.VISIBLE, deeplink.findViewById<View>(R.id.deeplinkLoadingView).visibility)
            assertEquals(listOf("$orderId-1"), started(deeplink).getStringArrayListExtra("argTicketIds"))
        } finally {
            if (stopped) backend.start()
        }
    }
}
