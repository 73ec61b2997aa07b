/*
 * Drives a purchase up to the payment answer and checks how the app handles an unpaid and a paid
 * result. purchase() takes a fresh screen to the summary, accepts the terms and presses purchase,
 * then waits until the host has started an activity for result. answerPayment() consumes that
 * request, runs PaymentResultActivity on it and hands the result back to the host. In the paid
 * case the order is marked paid at the backend and Stripe.nextStatus is set before the answer, so
 * those steps must come first.
 */
package com.elnorex.tourismus.purchase

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.elnorex.tourismus.BackendTest
import com.elnorex.tourismus.R
import com.elnorex.tourismus.repository.TicketRepository
import com.stripe.android.PaymentResultActivity
import com.stripe.android.Stripe
import com.stripe.android.model.StripeIntent
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class PurchasePaymentTest : BackendTest() {
    private val app = RuntimeEnvironment.getApplication()

    /** Summary: accept the terms and purchase; the order is placed and the payment asked for. */
    private fun purchase() = PurchaseScreen().toSummary().also { screen ->
        waitFor { screen.text(R.id.purchaseSummaryTotalPriceText) == "CHF 27.00" }
        // Purchase stays disabled until the terms box is ticked, so the box must be clicked first.
        screen.click(R.id.purchaseSummaryTermsAndConditionsCheckBox)
        screen.click(R.id.purchaseButton)
        // Peeking leaves the started request in the queue, so answerPayment can take it
        // afterwards.
        waitFor { shadowOf(screen.host).peekNextStartedActivityForResult() != null }
    }

    /** The payment's answer: the stand-in's result activity runs and its result reaches the host. */
    private fun PurchaseScreen.answerPayment() {
        // Taking the request, rather than peeking, consumes it. Each call therefore answers one
        // started payment, and a second answer needs a new start, which the retry provides.
        val request = shadowOf(host).nextStartedActivityForResult.intent
        val payment = Robolectric.buildActivity(PaymentResultActivity::class.java, request).create().get()
        // The result code and data are read from the built activity's shadow and delivered to the
        // host as if that activity had returned.
        shadowOf(host).receiveResult(request, shadowOf(payment).resultCode, shadowOf(payment).resultIntent)
        idle()
    }

    @Test
    fun unpaidAnswerShowsTheErrorWithEditAndRetry() {
        val screen = purchase()
        screen.answerPayment()
        // Without markPaid the answer reports a missing payment method, and the host's close
        // button stays usable.
        assertEquals(app.getString(R.string.ticket_purchase_error_requires_payment_method), screen.text(R.id.error_text_view))
        assertEquals("STR-requiresPaymentMethod", screen.text(R.id.error_code_text_view))
        assertEquals(View.VISIBLE, screen.view<View>(R.id.error_edit_paymentmethod_button).visibility)
        assertTrue(screen.view<View>(R.id.purchaseHostCloseButton).isEnabled)

        // Retry shows loading again and starts a new payment, which is answered the same way.
        screen.click(R.id.error_retry_button)
        assertEquals(View.VISIBLE, screen.view<View>(R.id.purchaseProcessLoadingView).visibility)
        screen.answerPayment()
        assertEquals("STR-requiresPaymentMethod", screen.text(R.id.error_code_text_view))

        // Editing goes back to the payment step with the card number still entered, and no ticket
        // has been stored.
        screen.click(R.id.error_edit_paymentmethod_button)
        val card = screen.view<android.view.ViewGroup>(R.id.paymentMethodCreditCardInput).getChildAt(0) as EditText
        assertEquals("4242424242424242", card.text.toString())
        assertEquals(0, runBlocking { TicketRepository[app].ticketDao.getAllTickets() }.size)
    }

    @Test
    fun paidAnswerStoresTheTicketsAndShowsThem() {
        val screen = purchase()
        // The order placed by purchase() is marked paid before answerPayment runs; the status is
        // set for the next payment answer.
        backend.markPaid(backend.lastOrderId!!)
        Stripe.nextStatus = StripeIntent.Status.Succeeded
        screen.answerPayment()
        // After a successful answer the host finishes itself and starts TicketActivity.
        waitFor { screen.host.isFinishing }

        val ticketIntent = shadowOf(screen.host).nextStartedActivity
        assertEquals(TicketActivity::class.java.name, ticketIntent.component!!.className)
        assertEquals(listOf("Anna Muster"), runBlocking { TicketRepository[app].ticketDao.getAllTickets() }.map { it.fullName })
        // The intent the host started is replayed to check that the ticket page shows the stored
        // owner.
        val tickets = Robolectric.buildActivity(TicketActivity::class.java, ticketIntent).setup().get()
        waitFor { tickets.findViewById<TextView>(R.id.ticketOwnerName)?.text?.toString() == "Anna Muster" }
    }
}
