/*
 * Checks that TicketActivity shows tickets that were ordered, paid and collected through
 * TicketRepository. The tickets are built the way a paid deep link builds them. TicketActivity is
 * started through its start helper from a plain caller activity, and the started intent is then
 * replayed. The test reads the first page for the ticket fields, image and layout, and checks that
 * the close button finishes the activity.
 */
package com.elnorex.tourismus.purchase

import android.app.Activity
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elnorex.tourismus.BackendTest
import com.elnorex.tourismus.R
import com.elnorex.tourismus.backend.dto.purchase.Buyer
import com.elnorex.tourismus.backend.dto.purchase.Gender
import com.elnorex.tourismus.backend.dto.purchase.TicketOfferRequest
import com.elnorex.tourismus.backend.dto.purchase.TicketType
import com.elnorex.tourismus.backend.dto.purchase.Traveler
import com.elnorex.tourismus.network.ResultOutcome
import com.elnorex.tourismus.repository.TicketRepository
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class TicketActivityTest : BackendTest() {

    @Test
    fun showsTheStoredTicketsByIdAsPagesAndCloses() {
        val app = RuntimeEnvironment.getApplication()
        val repository = TicketRepository[app]
        // Two paid 72h tickets, stored as a deep link stores them.
        val tickets = runBlocking {
            // Two travellers give two tickets, so two pages are expected.
            val travelers = listOf(Traveler("Anna", "Muster", "1990-01-15", Gender.FEMALE), Traveler("Mia", "Muster", "2015-01-15", Gender.FEMALE))
            val offer = repository.offers(TicketOfferRequest(travelers, Buyer("Anna", "Muster", "anna@example.com", Gender.FEMALE),
                TicketType.ZURICHCARD_72H, System.currentTimeMillis()))
            // order must follow offers. markPaid returns the token that collectTicketsFromToken
            // redeems, and the cast fails if anything other than a result comes back.
            repository.order(offer)
            (repository.collectTicketsFromToken(backend.markPaid(backend.lastOrderId!!)) as ResultOutcome).data
        }
        // A bare activity acts as the caller, so its shadow captures the intent that start sends.
        val caller = Robolectric.buildActivity(Activity::class.java).create().get()
        TicketActivity.start(caller, tickets)
        val activity = Robolectric.buildActivity(TicketActivity::class.java, shadowOf(caller).nextStartedActivity).setup().get()
        val pages = activity.findViewById<RecyclerView>(R.id.ticketRecyclerView)
        // Waits until the adapter holds both tickets and at least one page is laid out, because
        // getChildAt(0) needs a child.
        waitFor { pages.adapter!!.itemCount == 2 && pages.childCount > 0 }

        val page = pages.getChildAt(0)
        fun text(id: Int) = page.findViewById<TextView>(id).text.toString()
        assertEquals("City Card 72h", text(R.id.ticketProductName))
        // The adult 72h price is CHF 53.00, the same as on the first purchase step.
        assertEquals("CHF 53.00", text(R.id.ticketPrice))
        assertEquals("Anna Muster", text(R.id.ticketOwnerName))
        assertEquals("15.01.1990", text(R.id.ticketDateOfBirth))
        assertEquals("2nd class, Adult", text(R.id.ticketValidityInfo))
        assertEquals(tickets[0].ticketId, text(R.id.ticketId))
        // The ticket image is drawn as a bitmap 200 pixels wide.
        assertEquals(200, (page.findViewById<ImageView>(R.id.ticketImage).drawable as BitmapDrawable).bitmap.width)
        assertEquals(1, pages.itemDecorationCount)
        // The loading view is hidden once the tickets are shown.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.ticketLoadingView).visibility)

        activity.findViewById<View>(R.id.ticketFragmentCloseButton).performClick()
        assertTrue(activity.isFinishing)
    }
}
