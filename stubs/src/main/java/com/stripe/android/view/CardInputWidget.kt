// Stand-in for the Stripe Android SDK, with only what this app calls.
package com.stripe.android.view

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.widget.EditText
import android.widget.LinearLayout
import com.stripe.android.CardUtils
import com.stripe.android.model.PaymentMethodCreateParams
import java.time.YearMonth
import java.util.Locale

/**
 * Card entry in one row: number, expiry (MM/YY) and CVC. There is no postal code field.
 */
class CardInputWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val cardNumberEditText = field("Card number", InputType.TYPE_CLASS_NUMBER, 19, 2f)
    private val expiryDateEditText = field("MM/YY", InputType.TYPE_CLASS_DATETIME, 5, 1f)
    private val cvcEditText = field("CVC", InputType.TYPE_CLASS_NUMBER, 4, 1f)

    private var cardNumberTextWatcher: TextWatcher? = null
    private var expiryDateTextWatcher: TextWatcher? = null
    private var cvcNumberTextWatcher: TextWatcher? = null

    /**
     * Setting this changes nothing, since no field reads it. In the Stripe SDK the same property
     * shows or hides the widget's postal code field.
     */
    var postalCodeEnabled: Boolean = false

    init {
        orientation = HORIZONTAL
        // Typing "1225" gives "12/25".
        expiryDateEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                if (s.length > 2 && !s.contains('/')) s.insert(2, "/")
            }
        })
    }

    /**
     * The card once number, expiry and CVC are all complete and valid, else null.
     */
    val paymentMethodCard: PaymentMethodCreateParams.Card?
        get() {
            val number = cardNumberEditText.text.filter { it.isDigit() }.toString()
            val brand = CardUtils.getPossibleCardBrand(number)
            val expiry = expiry() ?: return null
            val cvc = cvcEditText.text.toString()
            if (number.length != brand.numberLength || !CardUtils.isValidLuhnNumber(number)) return null
            if (cvc.length != brand.cvcLength || !cvc.all { it.isDigit() }) return null
            return PaymentMethodCreateParams.Card.Builder()
                .setNumber(number)
                .setExpiryMonth(expiry.monthValue)
                .setExpiryYear(expiry.year)
                .setCvc(cvc)
                .build()
        }

    fun setCardNumber(cardNumber: String?) {
        cardNumberEditText.setText(cardNumber)
    }

    /**
     * The year as four digits (2025) or two (25).
     */
    fun setExpiryDate(month: Int, year: Int) {
        expiryDateEditText.setText(String.format(Locale.ROOT, "%02d/%02d", month, year % 100))
    }

    fun setCvcCode(cvcCode: String?) {
        cvcEditText.setText(cvcCode)
    }

    /**
     * Each setter replaces the watcher it set before.
     */
    fun setCardNumberTextWatcher(textWatcher: TextWatcher?) {
        cardNumberTextWatcher = replaceWatcher(cardNumberEditText, cardNumberTextWatcher, textWatcher)
    }

    fun setExpiryDateTextWatcher(textWatcher: TextWatcher?) {
        expiryDateTextWatcher = replaceWatcher(expiryDateEditText, expiryDateTextWatcher, textWatcher)
    }

    fun setCvcNumberTextWatcher(textWatcher: TextWatcher?) {
        cvcNumberTextWatcher = replaceWatcher(cvcEditText, cvcNumberTextWatcher, textWatcher)
    }

    private fun replaceWatcher(field: EditText, old: TextWatcher?, new: TextWatcher?): TextWatcher? {
        old?.let { field.removeTextChangedListener(it) }
        new?.let { field.addTextChangedListener(it) }
        return new
    }

    /**
     * A month from "MM/YY" that is not yet past, or null.
     */
    private fun expiry(): YearMonth? {
        val parts = expiryDateEditText.text.split('/')
        val month = parts.getOrNull(0)?.toIntOrNull() ?: return null
        val year = parts.getOrNull(1)?.takeIf { it.length == 2 }?.toIntOrNull() ?: return null
        if (month !in 1..12) return null
        return YearMonth.of(2000 + year, month).takeUnless { it.isBefore(YearMonth.now()) }
    }

    private fun field(hint: String, inputType: Int, maxLength: Int, weight: Float) =
        EditText(context).also {
            it.hint = hint
            it.inputType = inputType
            it.filters = arrayOf(InputFilter.LengthFilter(maxLength))
            addView(it, LayoutParams(0, LayoutParams.WRAP_CONTENT, weight))
        }
}
