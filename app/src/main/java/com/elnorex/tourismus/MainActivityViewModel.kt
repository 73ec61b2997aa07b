/*
 * Exposes the stored tickets as request-backed live data and builds a two-line slogan whose first
 * line is coloured blue. The ticket query is bound to viewModelScope, so it shares this view
 * model's lifetime.
 */
package com.elnorex.tourismus

import android.app.Application
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.elnorex.tourismus.backend.dto.purchase.Ticket
import com.elnorex.tourismus.network.RequestLiveData
import com.elnorex.tourismus.repository.TicketRepository

class MainActivityViewModel(application: Application) : AndroidViewModel(application) {
    private val repository = TicketRepository[application.applicationContext]
    private val context = application.applicationContext

    /**
     * Created on first access rather than when the view model is built.
     */
    val validTickets: RequestLiveData<List<Ticket>> by lazy {
        RequestLiveData(
            viewModelScope
        ) {
            repository.ticketDao.getAllTickets()
        }
    }

    fun createSlogan(): SpannableString {
        val sloganText =
            "${context.getString(R.string.zurich_tourismus_slogan_line1)}\n${
                context.getString(R.string.zurich_tourismus_slogan_line2)
            }"
        val firstNewLine = sloganText.indexOfFirst { it == '\n' }

        val blueSpan = ForegroundColorSpan(context.getColor(R.color.blue))
        return SpannableString(sloganText).apply {
            // The span runs from index 0 up to the newline, which is excluded, so only the first
            // line turns blue; if line one is "ab", the span covers 0 to 2. The newline is always
            // present because the text is built with one, so firstNewLine is never -1.
            setSpan(blueSpan, 0, firstNewLine, 0)
        }
    }
}
