/*
 * Fills one archive row with a ticket's product name, formatted issue date and full name, and
 * opens TicketActivity for that single ticket on tap. The adapter inflates rows from
 * getLayoutResId, so layout and binding stay paired.
 */
package com.elnorex.tourismus.myZurichCard.archive

import android.view.View
import android.widget.TextView
import com.elnorex.tourismus.R
import com.elnorex.tourismus.backend.dto.purchase.Ticket
import com.elnorex.tourismus.category.viewholder.TypedViewHolder
import com.elnorex.tourismus.livedata.padding.setOnMultiClickPreventionListener
import com.elnorex.tourismus.purchase.TicketActivity

class ArchiveViewHolder(itemView: View) : TypedViewHolder<Ticket>(itemView)  {

    override fun bind(item: Ticket) {
        itemView.findViewById<TextView>(R.id.archivedZurichCardProductName).text = item.productName
        itemView.findViewById<TextView>(R.id.archivedZurichCardDate).text = item.formatDateIssued()
        itemView.findViewById<TextView>(R.id.archivedZurichCardFullName).text = item.fullName

        // Each bind sets a fresh listener that captures the current item, so a recycled row opens
        // its new ticket.
        itemView.setOnMultiClickPreventionListener {
            TicketActivity.start(itemView.context, listOf(item))
        }

    }

    companion object {
        private val LAYOUT_RES = R.layout.item_zurich_card_archive
        fun getLayoutResId() = LAYOUT_RES
    }

}
