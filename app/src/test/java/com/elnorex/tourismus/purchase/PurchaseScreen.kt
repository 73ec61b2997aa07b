/*
 * Wraps one PurchaseHostActivity and gives tests user-level steps over it: finding views,
 * clicking, answering date and time dialogs and filling each purchase step. Each click and dialog
 * confirmation idles the main looper for 100 ms, so posted work and navigation settle before the
 * next step. Dialogs are looked up as the latest one shown, so a helper acts on whichever dialog
 * opened last. The fill helpers build on one another, and toSummary chains the first three steps.
 */
package com.elnorex.tourismus.purchase

import android.app.AlertDialog
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elnorex.tourismus.R
import java.time.Duration
import java.time.LocalDate
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Drives PurchaseHostActivity as a user does: clicks its views and answers its pickers' dialogs. */
class PurchaseScreen(val host: PurchaseHostActivity) {
    /**
     * Starts a fresh host with an explicit intent and runs it through setup, so it is resumed and
     * visible.
     */
    constructor() : this(
        Robolectric.buildActivity(PurchaseHostActivity::class.java, Intent(RuntimeEnvironment.getApplication(), PurchaseHostActivity::class.java))
            .setup().get()
    )

    fun <T : View> view(id: Int): T = host.findViewById(id)
    fun text(id: Int) = view<TextView>(id).text.toString()
    fun click(id: Int) = view<View>(id).performClick().also { idle() }
    /**
     * Advances the main looper's clock by 100 ms, running the tasks that fall due in that time.
     */
    fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog
    fun ok() = dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick().also { idle() }

    /**
     * DatePicker months count from zero, so 15 January 1990 is set as month 0.
     */
    fun pickDate(date: LocalDate) {
        (dialog() as DatePickerDialog).updateDate(date.year, date.monthValue - 1, date.dayOfMonth)
        ok()
    }

    /** Step 1: a date two days ahead; the time picker opens by itself, 10:00. */
    fun chooseDateAndTime() {
        click(R.id.firstStepDateButton)
        // Two days ahead keeps 10:00 in the future, whatever the current time.
        pickDate(LocalDate.now().plusDays(2))
        (dialog() as TimePickerDialog).updateTime(10, 0)
        ok()
    }

    fun row(position: Int): View {
        // A row's view holder exists only once the row is laid out, so this scrolls to it and
        // idles first; the !! fails if the position is still not bound.
        view<RecyclerView>(R.id.enterTravelersRecyclerView).scrollToPosition(position)
        idle()
        return view<RecyclerView>(R.id.enterTravelersRecyclerView).findViewHolderForAdapterPosition(position)!!.itemView
    }

    fun fillTraveller(position: Int, firstName: String, birthYear: Int) {
        val row = row(position)
        row.findViewById<View>(R.id.travellerDetailGenderFemale).performClick()
        row.findViewById<EditText>(R.id.travellerDetailFirstNameInput).setText(firstName)
        row.findViewById<EditText>(R.id.travellerDetailSurnameInput).setText("Muster")
        // The birth-date field opens a date dialog, which needs an idle before pickDate can find
        // it.
        row.findViewById<View>(R.id.travellerDetailDateOfBirthInput).performClick()
        idle()
        pickDate(LocalDate.of(birthYear, 1, 15))
    }

    fun enterCard(number: String) {
        // Fills the card input's first three children in order: the given number, then fixed
        // values for the second and third.
        val fields = view<ViewGroup>(R.id.paymentMethodCreditCardInput)
        (fields.getChildAt(0) as EditText).setText(number)
        (fields.getChildAt(1) as EditText).setText("1230")
        (fields.getChildAt(2) as EditText).setText("123")
    }

    /** Steps 1 to 3 with one traveller, Anna Muster (an adult), and a Visa card: on the summary. */
    fun toSummary() = apply {
        // apply returns this screen, so callers can keep working on it once it is on the summary.
        chooseDateAndTime()
        click(R.id.firstStepNextButton)
        fillTraveller(0, "Anna", 1990)
        click(R.id.enterTravelersNextButton)
        enterCard("4242424242424242")
        // The e-mail is set before Next, which checks its format.
        view<EditText>(R.id.paymentMethodMailInput).setText("anna@example.com")
        click(R.id.paymentMethodNextButton)
    }
}
