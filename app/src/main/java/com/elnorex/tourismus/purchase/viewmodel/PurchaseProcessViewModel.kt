/*
 * Holds the whole purchase as LiveData fields: the start instant and its two set-flags, ticket
 * type, travellers, card data, e-mail and buyer index. The saved fields are read from the
 * SavedStateHandle once, in their initializers, and written back only when saveState is called.
 * totalPrice and ticketOffer are RequestLiveData built with autoRequest = false and read the
 * travellers, ticket type and validFrom when they run; priceOverview is built without that flag.
 * continueEnabled joins the e-mail check with the externally set validInput flag.
 */
package com.elnorex.tourismus.purchase.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.Transformations
import androidx.lifecycle.viewModelScope
import com.elnorex.tourismus.backend.dto.purchase.Buyer
import com.elnorex.tourismus.backend.dto.purchase.PriceInfoRequest
import com.elnorex.tourismus.backend.dto.purchase.TicketOfferRequest
import com.elnorex.tourismus.backend.dto.purchase.TicketType
import com.elnorex.tourismus.common.ValueLiveData
import com.elnorex.tourismus.livedata.padding.formatAsSwissFrank
import com.elnorex.tourismus.livedata.padding.isValidEmail
import com.elnorex.tourismus.network.RequestLiveData
import com.elnorex.tourismus.purchase.model.TravelerModel
import com.elnorex.tourismus.purchase.stripe.PaymentMethodParamsWrapper
import com.elnorex.tourismus.repository.TicketRepository
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.time.YearMonth
import java.util.Date
import java.util.TimeZone

/**
 * The purchase's state, shared by all its steps through the activity. saveState keeps everything
 * but the card in the saved state; the card is entered again after the process was ended.
 */
class PurchaseProcessViewModel(app: Application, private val state: SavedStateHandle) : AndroidViewModel(app) {
    private val repository = TicketRepository[app.applicationContext]

    /**
     * Zurich time, like the pickers that set validFrom.
     */
    val dateFormat: DateFormat = SimpleDateFormat("dd.MM.yyyy").apply {
        timeZone = TimeZone.getTimeZone("Europe/Zurich")
    }
    val timeFormat: DateFormat = SimpleDateFormat("HH:mm").apply {
        timeZone = TimeZone.getTimeZone("Europe/Zurich")
    }

    /**
     * A fresh purchase starts at the current instant with dateSet and timeSet false. After a
     * restore, all three come from the saved state together.
     */
    val validFrom = ValueLiveData(state.get<Date>(KEY_VALID_FROM) ?: Date())
    val dateSet = ValueLiveData(state.get<Boolean>(KEY_DATE_SET) ?: false)
    val timeSet = ValueLiveData(state.get<Boolean>(KEY_TIME_SET) ?: false)
    /**
     * Both labels map the same validFrom, so one change to it updates date and time at once. They
     * are formatted in Zurich time: 23:30 UTC on a winter day shows as the next day's date at
     * 00:30.
     */
    val dateText: LiveData<String> = Transformations.map(validFrom) { dateFormat.format(it) }
    val timeText: LiveData<String> = Transformations.map(validFrom) { timeFormat.format(it) }
    /**
     * Defaults to ZURICHCARD_24H when nothing was saved.
     */
    val ticketType = ValueLiveData(state.get<TicketType>(KEY_TICKET_TYPE) ?: TicketType.ZURICHCARD_24H)

    /**
     * Unlike totalPrice and ticketOffer, this one is built without autoRequest = false.
     */
    val priceOverview = RequestLiveData(viewModelScope) { repository.priceOverview() }

    /**
     * A first start begins with one empty traveller, which the default mainTravelerIndex of 0
     * points at.
     */
    val travelers = ValueLiveData<List<TravelerModel>>(
        state.get<List<TravelerModel>>(KEY_TRAVELERS) ?: listOf(TravelerModel())
    )

    /**
     * Requested only by the travellers step, once every row is valid.
     */
    val totalPrice = RequestLiveData(viewModelScope, autoRequest = false) {
        // ticketType and validFrom are ValueLiveData built with non-null initial values, which the
        // !! reads depend on. travelerList() leaves out rows whose toTraveler() gives null.
        repository.totalPrice(
            PriceInfoRequest(travelerList(), ticketType.value!!, validFrom.value!!.time)
        ).totalPrice.formatAsSwissFrank()
    }

    /**
     * The card fields are neither seeded from nor written to the saved state, so after a restore
     * they start empty again.
     */
    val creditCardNumber = MutableLiveData("")
    val creditCardExpiry = MutableLiveData<YearMonth?>()
    val creditCardCvc = MutableLiveData("")
    /**
     * Never derived here; it starts false and is set from outside.
     */
    val validInput = MutableLiveData(false)
    val mail = MutableLiveData(state.get<String>(KEY_MAIL) ?: "")
    val mainTravelerIndex = MutableLiveData(state.get<Int>(KEY_MAIN_TRAVELER_INDEX) ?: 0)

    /**
     * Recomputed on every change to mail, so an empty or partly typed address gives false.
     */
    val canContinue: LiveData<Boolean> = Transformations.map(mail) { it.isValidEmail() }

    /**
     * Each source recomputes from both, so the result is true only when both are true. For
     * example, a valid mail with validInput false gives false; once validInput turns true, it
     * gives true.
     */
    val continueEnabled: LiveData<Boolean> = MediatorLiveData<Boolean>().apply {
        addSource(canContinue) { value = it && validInput.value == true }
        addSource(validInput) { value = it && canContinue.value == true }
    }

    /**
     * Only the last four digits are shown, e.g. "**** **** **** 4242".
     */
    val maskedCardNumber: LiveData<String> = Transformations.map(creditCardNumber) {
        "**** **** **** " + it.filter { c -> c.isDigit() }.takeLast(4)
    }

    /**
     * Builds a new wrapper from the current values on each read. An unset expiry gives a null
     * month and a null year.
     */
    val paymentMethodParams: PaymentMethodParamsWrapper
        get() = PaymentMethodParamsWrapper(
            creditCardNumber.value,
            creditCardExpiry.value?.monthValue,
            creditCardExpiry.value?.year,
            creditCardCvc.value
        )

    /**
     * The buyer is the traveller chosen in the payment step, with the e-mail given there.
     */
    val ticketOffer = RequestLiveData(viewModelScope, autoRequest = false) {
        // The buyer is the traveller at mainTravelerIndex. Unset names become empty strings, and
        // the gender is passed as it is.
        val buyer = travelers.value!![mainTravelerIndex.value!!]
        repository.offers(
            TicketOfferRequest(
                travelerList(),
                Buyer(buyer.firstName.orEmpty(), buyer.lastName.orEmpty(), mail.value.orEmpty(), buyer.gender),
                ticketType.value!!,
                validFrom.value!!.time
            )
        )
    }

    /**
     * Rows whose toTraveler() gives null are dropped, so requests carry only the travellers that
     * convert.
     */
    private fun travelerList() = travelers.value!!.mapNotNull { it.toTraveler() }

    /**
     * Nothing is saved automatically; the owner must call this. The card fields are left out.
     */
    fun saveState() {
        state.set(KEY_VALID_FROM, validFrom.value)
        state.set(KEY_DATE_SET, dateSet.value)
        state.set(KEY_TIME_SET, timeSet.value)
        state.set(KEY_TICKET_TYPE, ticketType.value)
        // The list is handed over as an ArrayList, a list class SavedStateHandle accepts.
        state.set(KEY_TRAVELERS, ArrayList(travelers.value!!))
        state.set(KEY_MAIL, mail.value)
        state.set(KEY_MAIN_TRAVELER_INDEX, mainTravelerIndex.value)
    }

    /**
     * The same keys are read by the initializers and written by saveState; renaming one on one
     * side loses that value on restore.
     */
    companion object {
        private const val KEY_VALID_FROM = "validFrom"
        private const val KEY_DATE_SET = "dateSet"
        private const val KEY_TIME_SET = "timeSet"
        private const val KEY_TICKET_TYPE = "ticketType"
        private const val KEY_TRAVELERS = "travelers"
        private const val KEY_MAIL = "mail"
        private const val KEY_MAIN_TRAVELER_INDEX = "mainTravelerIndex"
    }
}
