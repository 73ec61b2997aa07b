/*
 * Walks the four purchase steps in PurchaseHostActivity and checks each one. It covers the host's
 * step buttons and close dialog, the prices and past-time check on the first step, adding and
 * removing travellers, the payment checks and the summary. Most tests start a fresh PurchaseScreen
 * and reuse its helpers to reach the step under test. One test enters through the main screen's
 * buy button, and another recreates the activity while pickers are open.
 */
package com.elnorex.tourismus.purchase

import android.app.TimePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.text.style.URLSpan
import android.view.View
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.LifecycleRegistry
import androidx.recyclerview.widget.RecyclerView
import com.elnorex.tourismus.BackendTest
import com.elnorex.tourismus.launchApp
import com.elnorex.tourismus.R
import com.elnorex.tourismus.backend.dto.purchase.PricesOverview
import java.text.SimpleDateFormat
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneId
import java.time.temporal.ChronoUnit
import java.util.Date
import java.util.TimeZone
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog

class PurchaseStepsTest : BackendTest() {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The host's four step buttons in step order; stepStates reads each one as an
     * "enabled/selected" pair.
     */
    private val steps = listOf(R.id.purchaseHostFirstStepButton, R.id.purchaseHostSecondStepButton,
        R.id.purchaseHostThirdStepButton, R.id.purchaseHostFourthStepButton)

    /**
     * For example, a fresh host gives "true/false" for step one and "false/false" for each of the
     * other three.
     */
    private fun PurchaseScreen.stepStates() = steps.map { view<View>(it).let { b -> "${b.isEnabled}/${b.isSelected}" } }

    @Test
    fun headerBuyButtonOpensTheStepsAndClosingAsks() {
        val main = launchApp().get()
        main.findViewById<View>(R.id.topNavBuyZurichCardButton).performClick()
        // The host is built from the intent the main screen started, so it runs as if opened from
        // the header's buy button.
        val screen = PurchaseScreen(Robolectric.buildActivity(PurchaseHostActivity::class.java, shadowOf(main).nextStartedActivity).setup().get())
        // At the start only the first step is reachable and none is selected. A step that has been
        // left reads "true/true", as the later asserts show.
        assertEquals(listOf("true/false", "false/false", "false/false", "false/false"), screen.stepStates())

        screen.click(R.id.purchaseHostCloseButton)
        fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(app.getString(R.string.cancel_purchase_are_you_sure), dialog().findViewById<TextView>(android.R.id.message)!!.text.toString())
        // Declining the cancel dialog keeps the host open; only the positive button finishes it.
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick().also { screen.idle() }
        assertFalse(screen.host.isFinishing)
        screen.click(R.id.purchaseHostCloseButton)
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick().also { screen.idle() }
        assertTrue(screen.host.isFinishing)
    }

    @Test
    fun firstStepShowsBackendPricesAndClampsAPastTime() {
        // The stored prices of 100 rappen are replaced once the backend answers. Afterwards load
        // gives 2700 rappen, which is shown as CHF 27.00 (2700 / 100).
        PricesOverview(100, 100, 100, 100, 2, ChronoUnit.MONTHS).save(app)
        val screen = PurchaseScreen()
        val card24 = screen.view<View>(R.id.firstStep24hZurichCard)
        val card72 = screen.view<View>(R.id.firstStep72hZurichCard)
        // Waiting on the 72h price means the backend's prices have reached both cards.
        waitFor { card72.findViewById<TextView>(R.id.zurichCardPrice).text.toString() == "CHF 53.00" }
        assertEquals("CHF 27.00", card24.findViewById<TextView>(R.id.zurichCardPrice).text.toString())
        assertEquals(2700, PricesOverview.load(app).priceAdult24hRappen)
        // The 24h card is selected by default, and choosing the 72h card deselects it.
        assertTrue(card24.isSelected)
        card72.performClick()
        assertTrue(card72.isSelected && !card24.isSelected)

        // Today at 00:00 (Zurich) is past by more than five minutes: a warning, and the time becomes now.
        val zurichZone = ZoneId.of("Europe/Zurich")
        // Between 00:00 and 00:06 Zurich time, midnight is not yet more than five minutes past, so
        // the test sleeps until 00:06. At 00:02:30, for example, it sleeps 210000 ms.
        LocalTime.now(zurichZone).let { if (it < LocalTime.of(0, 6)) Thread.sleep(java.time.Duration.between(it, LocalTime.of(0, 6)).toMillis()) }
        screen.click(R.id.firstStepDateButton)
        screen.pickDate(LocalDate.now(zurichZone))
        // With only the date chosen and the time dialog still open, Next stays disabled.
        assertFalse(screen.view<View>(R.id.firstStepNextButton).isEnabled)
        (screen.dialog() as android.app.TimePickerDialog).updateTime(0, 0)
        screen.ok()
        // Confirming 00:00 shows the past-time warning and sets the time to the current Zurich
        // time, which is compared as HH:mm.
        assertEquals(app.getString(R.string.first_purchase_step_info_selected_date_time_in_past_message),
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString())
        val zurich = SimpleDateFormat("HH:mm").apply { timeZone = TimeZone.getTimeZone("Europe/Zurich") }
        assertEquals(zurich.format(Date()), screen.text(R.id.firstStepTimeButton))
        screen.click(R.id.firstStepNextButton)
        // After Next, the first step reads enabled and selected, and the second becomes reachable.
        assertEquals(listOf("true/true", "true/false"), screen.stepStates().take(2))
    }

    @Test
    fun travellersAddUpToNineRemoveAndGetTheTotal() {
        val screen = PurchaseScreen()
        screen.chooseDateAndTime()
        screen.click(R.id.firstStepNextButton)
        val total = R.id.enterTravelersTotalPrice
        // The total reads "-" while a traveller is still incomplete.
        assertEquals("-", screen.text(total))
        screen.fillTraveller(0, "Anna", 1990)
        waitFor { screen.text(total) == "CHF 27.00" }
        assertTrue(screen.view<View>(R.id.enterTravelersNextButton).isEnabled)

        // Eight additions to the first traveller make nine, at which point the add button is
        // hidden. The new empty rows set the total back to "-" and disable Next.
        repeat(8) { screen.click(R.id.enterTravelersAddAdditionalButton) }
        assertEquals("9 x", screen.text(R.id.enterTravelersAmountText))
        assertEquals(View.GONE, screen.view<View>(R.id.enterTravelersAddAdditionalButton).visibility)
        assertEquals("-", screen.text(total))
        assertFalse(screen.view<View>(R.id.enterTravelersNextButton).isEnabled)
        // Removing row 1 seven times leaves 9 - 7 = 2 travellers and brings the add button back.
        repeat(7) { screen.row(1).findViewById<View>(R.id.travellerDetailRemoveButton).performClick(); screen.idle() }
        assertEquals("2 x", screen.text(R.id.enterTravelersAmountText))
        assertEquals(View.VISIBLE, screen.view<View>(R.id.enterTravelersAddAdditionalButton).visibility)
        // A quick second tap, while the row is being taken out, removes nothing more.
        screen.click(R.id.enterTravelersAddAdditionalButton)
        // Adding a third row and tapping its remove button twice before idling still leaves two
        // travellers, not one.
        screen.row(2).findViewById<View>(R.id.travellerDetailRemoveButton).run { performClick(); performClick() }
        screen.idle()
        assertEquals("2 x", screen.text(R.id.enterTravelersAmountText))

        // A traveller born in the year ten years back adds CHF 19.00, giving 27.00 + 19.00 =
        // 46.00.
        screen.fillTraveller(1, "Mia", LocalDate.now().year - 10)
        waitFor { screen.text(total) == "CHF 46.00" }
    }

    @Test
    fun travellersStepObservesOnceAfterComingBack() {
        val screen = PurchaseScreen()
        // Counts the lifecycle observers on the single EnterTravellersFragment inside the host's
        // nav fragment; single() fails if there is none or more than one.
        fun observers() = (screen.host.supportFragmentManager.findFragmentById(R.id.purchaseHostNavFragment)!!.childFragmentManager
            .fragments.filterIsInstance<EnterTravellersFragment>().single().lifecycle as LifecycleRegistry).observerCount
        screen.chooseDateAndTime()
        screen.click(R.id.firstStepNextButton)
        // Leaving for the payment step and coming back through the second step button must not add
        // observers beyond those of the first visit.
        val before = observers()
        screen.fillTraveller(0, "Anna", 1990)
        screen.click(R.id.enterTravelersNextButton)
        screen.click(R.id.purchaseHostSecondStepButton)
        assertEquals(before, observers())
    }

    @Test
    fun pickersOpenWhenTheScreenIsRecreatedStillSetTheirValues() {
        // The controller keeps track of the activity across recreate, so screen() wraps the
        // current instance each time it is called.
        val controller = Robolectric.buildActivity(PurchaseHostActivity::class.java, Intent(app, PurchaseHostActivity::class.java)).setup()
        fun screen() = PurchaseScreen(controller.get())
        screen().click(R.id.firstStepDateButton)
        // The activity is recreated with the date dialog open, and the restored dialog must still
        // deliver its date.
        controller.recreate()
        screen().pickDate(LocalDate.now().plusDays(2))
        // It is recreated again with the time dialog open, which still sets 10:00 and enables
        // Next.
        controller.recreate()
        (screen().dialog() as TimePickerDialog).updateTime(10, 0)
        screen().ok()
        assertEquals("10:00", screen().text(R.id.firstStepTimeButton))
        assertTrue(screen().view<View>(R.id.firstStepNextButton).isEnabled)

        screen().click(R.id.firstStepNextButton)
        screen().row(0).findViewById<View>(R.id.travellerDetailDateOfBirthInput).performClick()
        screen().idle()
        // The birth-date dialog also survives recreation, and the picked date appears in the row
        // as 15.01.1990.
        controller.recreate()
        screen().pickDate(LocalDate.of(1990, 1, 15))
        assertEquals("15.01.1990", screen().row(0).findViewById<TextView>(R.id.travellerDetailDateOfBirthInput).text.toString())
    }

    @Test
    fun paymentStepChecksTheCardBrandAndTheEmail() {
        val screen = PurchaseScreen()
        screen.chooseDateAndTime()
        screen.click(R.id.firstStepNextButton)
        screen.fillTraveller(0, "Anna", 1990)
        screen.click(R.id.enterTravelersNextButton)
        val brandError = screen.view<View>(R.id.paymentErrorInvalidCardType)
        val next = screen.view<View>(R.id.paymentMethodNextButton)
        val mail = screen.view<EditText>(R.id.paymentMethodMailInput)
        // This address is rejected, but only once Next is pressed.
        mail.setText("anna@example")
        // This number shows the brand error and disables Next; each of the two numbers after it
        // clears the error.
        screen.enterCard("378282246310005")
        assertEquals(View.VISIBLE, brandError.visibility)
        assertFalse(next.isEnabled)
        screen.enterCard("5555555555554444")
        assertEquals(View.GONE, brandError.visibility)
        screen.enterCard("4242424242424242")
        assertEquals(View.GONE, brandError.visibility)
        // The buyer spinner preselects the entered traveller's name.
        assertEquals("Anna Muster", screen.view<Spinner>(R.id.paymentMethodBuyerSpinner).selectedItem)

        screen.click(R.id.paymentMethodNextButton)
        // The e-mail error is set on the field itself, and the step stays open until a valid
        // address is entered.
        assertEquals(app.getString(R.string.error_email_format_wrong), mail.error)
        mail.setText("anna@example.com")
        screen.click(R.id.paymentMethodNextButton)
        // The summary's total price view being present shows that the summary was reached.
        assertNotNull(screen.host.findViewById(R.id.purchaseSummaryTotalPriceText))
    }

    @Test
    fun summaryShowsTheOfferAndTheTermsEnablePurchase() {
        val screen = PurchaseScreen().toSummary()
        waitFor { screen.text(R.id.purchaseSummaryTotalPriceText) == "CHF 27.00" }
        val row = screen.view<RecyclerView>(R.id.purchaseSummaryRecyclerView).getChildAt(0)
        // Each summary row joins a name and a price; with one traveller there is one row.
        assertEquals("Anna Muster CHF 27.00", listOf(R.id.travelerSummaryName, R.id.travelerSummaryPrice).joinToString(" ") { row.findViewById<TextView>(it).text })
        // No backend message is shown for this order.
        assertEquals(View.GONE, screen.view<View>(R.id.purchaseSummaryBackendMessage).visibility)
        assertEquals("Anna Muster", screen.text(R.id.purchaseSummaryMainTravellerText))
        assertEquals("anna@example.com", screen.text(R.id.purchaseSummaryEmailText))
        assertEquals("1 x " + app.getString(R.string.ticket_type_zurich_card_24h), screen.text(R.id.purchaseSummaryAmountAndTypeText))
        // The valid-from text ends with the 10:00 chosen on the first step; its date part depends
        // on today.
        assertTrue(screen.text(R.id.purchaseSummaryValidFromText).endsWith(", 10:00"))
        // Only the card's last four digits are shown.
        assertEquals("**** **** **** 4242", screen.text(R.id.purchaseSummaryPaymentMethodText))
        val terms = screen.view<TextView>(R.id.purchaseSummaryTermsAndConditionsText)
        assertEquals("I accept the Terms and conditions and the Data protection.", terms.text.toString())
        // The terms text carries two URL spans, one for each linked document.
        assertEquals(2, (terms.text as android.text.Spanned).getSpans(0, terms.length(), URLSpan::class.java).size)
        // On the summary, the third step reads enabled and selected.
        assertEquals("true/true", screen.stepStates()[2])

        // Purchase stays disabled until the terms box is ticked.
        assertFalse(screen.view<View>(R.id.purchaseButton).isEnabled)
        screen.click(R.id.purchaseSummaryTermsAndConditionsCheckBox)
        assertTrue(screen.view<View>(R.id.purchaseButton).isEnabled)
    }
}
