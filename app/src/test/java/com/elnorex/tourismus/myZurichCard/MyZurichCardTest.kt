/*
 * Drives the My City Card screen under Robolectric against the test backend, all through one host
 * activity. The lazy host launches the main activity, taps the header button, and builds the
 * recorded intent into a real MyZurichCardHostActivity. Because host is lazy, nothing launches
 * until a test first reads a view, so tickets stored before that are present at the first load.
 * The small helpers read views, the toolbar title, web view data and list child counts from that
 * host, and up() presses the toolbar's navigation button.
 */
package com.elnorex.tourismus.myZurichCard

import android.view.View
import android.webkit.WebView
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.elnorex.tourismus.BackendTest
import com.elnorex.tourismus.launchApp
import com.elnorex.tourismus.R
import com.elnorex.tourismus.purchase.PurchaseHostActivity
import com.elnorex.tourismus.purchase.TicketActivity
import com.elnorex.tourismus.shell.HOUR
import com.elnorex.tourismus.shell.storeTickets
import com.elnorex.tourismus.shell.ticket
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class MyZurichCardTest : BackendTest() {
    /**
     * Used only to resolve expected string resources.
     */
    private val app = RuntimeEnvironment.getApplication()

    /** Opens My City Card from the header, as the user does. */
    private val host by lazy {
        val main = launchApp().get()
        main.findViewById<View>(R.id.topNavZurichCardButton).performClick()
        // nextStartedActivity only records the intent and starts nothing, so the test builds the
        // activity from it itself; setup() takes it through create, start and resume.
        Robolectric.buildActivity(MyZurichCardHostActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
    }

    private fun view(id: Int) = host.findViewById<View>(id)
    private fun text(id: Int) = host.findViewById<TextView>(id).text.toString()
    private fun title() = host.findViewById<Toolbar>(R.id.toolbar).title.toString()
    /**
     * Null until the WebView has received loadDataWithBaseURL, so waiting for non-null is how the
     * tests detect a loaded page.
     */
    private fun page(id: Int) = shadowOf(host.findViewById<WebView>(id)).lastLoadDataWithBaseURL?.data
    /**
     * Counts laid-out children, not adapter items, so it reflects what is on screen.
     */
    private fun rows(id: Int) = host.findViewById<RecyclerView>(id).childCount

    private fun up() {
        // single() throws unless exactly one ImageButton child exists; the test expects the
        // navigation button to be the only one.
        val toolbar = host.findViewById<Toolbar>(R.id.toolbar)
        (0 until toolbar.childCount).map(toolbar::getChildAt).filterIsInstance<ImageButton>().single().performClick()
    }

    private fun openPage(button: Int, title: Int, heading: String) {
        view(button).performClick()
        // The web view is absent until the page screen replaces the card screen, so both
        // conditions are checked before reading data.
        waitFor { host.findViewById<View>(R.id.webView) != null && page(R.id.webView) != null }
        assertEquals(app.getString(title), title())
        assertTrue(page(R.id.webView)!!.contains(heading))
        assertEquals(View.GONE, view(R.id.loadingView).visibility)
    }

    @Test
    fun myCityCardListsValidCardsAndLeadsToItsPages() {
        // One card is an hour old and the other 48 hours old; the test expects only the first to
        // count as valid, giving one row.
        val now = System.currentTimeMillis()
        // Stored before host is first touched, so the screen sees both tickets when it launches.
        storeTickets(ticket("Anna", now - HOUR), ticket("Old", now - 48 * HOUR))
        waitFor { rows(R.id.myZurichCardRecyclerView) == 1 }
        assertEquals(app.getString(R.string.header_my_zurich_card_button_title), title())
        assertEquals("Anna Muster", text(R.id.itemZurichCardOwnerName))
        assertEquals(View.GONE, view(R.id.my_zurich_card_no_valid_cards).visibility)
        waitFor { page(R.id.myZurichCardImprint) != null }
        assertTrue(page(R.id.myZurichCardImprint)!!.contains("<title>Imprint</title>"))

        host.findViewById<RecyclerView>(R.id.myZurichCardRecyclerView).getChildAt(0).performClick()
        // Reading nextStartedActivity takes the intent off the queue, so the next read returns the
        // buy button's intent.
        val ticketIntent = shadowOf(host).nextStartedActivity
        assertEquals(TicketActivity::class.java.name, ticketIntent.component!!.className)
        assertEquals(listOf("T-Anna"), ticketIntent.getStringArrayListExtra("argTicketIds"))
        view(R.id.myZurichCardBuyButton).performClick()
        assertEquals(PurchaseHostActivity::class.java.name, shadowOf(host).nextStartedActivity.component!!.className)

        openPage(R.id.myZurichCardHowItWorksButton, R.string.navigation_top_button_how_it_works, "<h1>How it works</h1>")
        // Up from a page returns to the card screen, which the restored title and privacy button
        // confirm.
        up()
        waitFor { view(R.id.myZurichCardPrivacyButton) != null }
        assertEquals(app.getString(R.string.header_my_zurich_card_button_title), title())
        openPage(R.id.myZurichCardPrivacyButton, R.string.privacy_label, "<title>Data protection</title>")
        // Back leaves the page the same way, while up on the card screen itself finishes the
        // activity.
        host.onBackPressed()
        waitFor { view(R.id.myZurichCardRecyclerView) != null }
        assertEquals(app.getString(R.string.header_my_zurich_card_button_title), title())
        up()
        assertTrue(host.isFinishing)
    }

    @Test
    fun expiredCardsShowOnlyInTheArchive() {
        // The archive is opened before any ticket exists, so its empty view must show.
        view(R.id.myZurichCardArchiveButton).performClick()
        waitFor { host.findViewById<View>(R.id.archiveNoCardsBought)?.visibility == View.VISIBLE }
        assertEquals(app.getString(R.string.my_zurich_card_button_archive), title())
        // Stored while the archive is open; the test expects the card screen to reload on return,
        // show no valid rows, and the archive to list the old card.
        storeTickets(ticket("Old", System.currentTimeMillis() - 48 * HOUR))
        up()
        waitFor { view(R.id.my_zurich_card_no_valid_cards)?.visibility == View.VISIBLE }
        assertEquals(0, rows(R.id.myZurichCardRecyclerView))
        view(R.id.myZurichCardArchiveButton).performClick()
        waitFor { host.findViewById<RecyclerView>(R.id.archiveRecyclerView)?.childCount == 1 }
        assertEquals("Old Muster", text(R.id.archivedZurichCardFullName))
        assertEquals(View.GONE, view(R.id.archiveNoCardsBought).visibility)
    }

    @Test
    fun fiveTapsOnCurrentPurchasesShowTheBackendSetting() {
        val title = view(R.id.my_zurich_card_current_purchases)
        // Four taps must not open anything; idling the main looper runs posted work so that a
        // delayed dialog would be caught.
        repeat(4) { title.performClick() }
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals(null, ShadowDialog.getLatestDialog())
        // The fifth tap opens a sheet that shows the backend's base URL, and its close button
        // dismisses it.
        title.performClick()
        waitFor { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.debugInfoTextView) != null }
        val sheet = ShadowDialog.getLatestDialog()
        assertTrue(sheet.findViewById<TextView>(R.id.debugInfoTextView).text.contains("Base URL: ${backend.baseUrl}"))
        sheet.findViewById<View>(R.id.debugInfoCloseButton).performClick()
        waitFor { !sheet.isShowing }
    }
}
