/*
 * Lets callers react to edits in a card widget's number, expiry or CVC field. Each helper wraps
 * the given lambda in a text watcher and passes it to the matching setter on the widget.
 */
package com.elnorex.tourismus.livedata.padding

import android.text.Editable
import android.text.TextWatcher
import com.stripe.android.view.CardInputWidget

fun CardInputWidget.doAfterCardNumberChanged(afterTextChanged: (editable: Editable) -> Unit) {
    this.setCardNumberTextWatcher(afterTextChangedWatcher(afterTextChanged))
}

fun CardInputWidget.doAfterExpiryDateChanged(afterTextChanged: (editable: Editable) -> Unit) {
    this.setExpiryDateTextWatcher(afterTextChangedWatcher(afterTextChanged))
}

fun CardInputWidget.doAfterCvcNumberChanged(afterTextChanged: (editable: Editable) -> Unit) {
    this.setCvcNumberTextWatcher(afterTextChangedWatcher(afterTextChanged))
}

/**
 * Builds a new watcher per call; the before and during callbacks do nothing, and only
 * afterTextChanged forwards the final Editable to the lambda.
 */
fun afterTextChangedWatcher(afterTextChanged: (s: Editable) -> Unit) = object : TextWatcher {
    override fun beforeTextChanged(seq: CharSequence?, st: Int, c: Int, aft: Int) {}
    override fun onTextChanged(seq: CharSequence?, st: Int, b: Int, c: Int) {}
    override fun afterTextChanged(s: Editable) {
        afterTextChanged.invoke(s)
    }
}
