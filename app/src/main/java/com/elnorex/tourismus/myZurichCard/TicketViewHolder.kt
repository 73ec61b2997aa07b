package com.elnorex.tourismus.myZurichCard

import android.view.View
import android.widget.TextView

import com.elnorex.tourismus.R
import com.elnorex.tourismus.backend.dto.purchase.Ticket
import com.elnorex.tourismus.category.viewholder.TypedViewHolder
import com.elnorex.tourismus.livedata.padding.setGone
import com.elnorex.tourismus.livedata.padding.setOnMultiClickPreventionListener
import com.elnorex.tourismus.livedata.padding.setVisible
import com.elnorex.tourismus.purchase.TicketActivity

class TicketViewHolder(itemView: View) : TypedViewHolder<Ticket>(itemView) {

    /**
     * fills the UI with data and the validity information
     * sets the callback for opening the ticket detail view
     *
     * @param item ticket
     */
    public override fun bind(item: Ticket) {
        itemView.findViewById<TextView>(R.id.itemZurichCardType).text = item.productName
        itemView.findViewById<TextView>(R.id.itemZurichCardOwnerName).text = item.fullName
        itemView.findViewById<TextView>(R.id.itemZurichCardDateOfBirth).text = item.formatBirthday()

        // Holders are recycled, so validity has to be applied on every bind and not only when the
        // holder is created.
        updateValidity(item)

        // starts a new TicketActivity for this one ticket
        itemView.setOnMultiClickPreventionListener(onClick = { TicketActivity.start(itemView.context, listOf(item)) })
    }

    /**
     * updates the display of the ticket validity information. 2 layouts, depends on current date
     * either shows the remaining time or, if not yet active, the date the ticket becomes active
     *
     * @param ticket
     */
    internal fun updateValidity(ticket: Ticket) {
        // validFrom is compared with epoch milliseconds, and a ticket starting exactly now counts
        // as active. The state is evaluated only at bind time, so it does not change until the
        // item is bound again.
        val isActive = ticket.validFrom <= System.currentTimeMillis()
        if (isActive) {
            // Each branch sets the visibility of all three views, so a recycled holder keeps
            // nothing from its previous ticket.
            itemView.findViewById<TextView>(R.id.itemZurichCardValidFromLabel).setGone()
            itemView.findViewById<TextView>(R.id.itemZurichCardValidUntilLabel).setVisible()
            itemView.findViewById<TextView>(R.id.itemZurichCardRemainingTime).setVisible()
            itemView.findViewById<TextView>(R.id.itemZurichCardRemainingTime).text =
                ticket.formatRemainingTime()
            itemView.findViewById<TextView>(R.id.itemZurichCardValidUntil).text =
                ticket.formatValidTo()
        } else {
            itemView.findViewById<TextView>(R.id.itemZurichCardValidFromLabel).setVisible()
            itemView.findViewById<TextView>(R.id.itemZurichCardValidUntilLabel).setGone()
            itemView.findViewById<TextView>(R.id.itemZurichCardRemainingTime).setGone()
            // The valid-until view is reused here to show the start date. Its label changes
            // through the visibility switch above.
            itemView.findViewById<TextView>(R.id.itemZurichCardValidUntil).text =
                ticket.formatValidFrom()
        }
    }

    companion object {
        /**
         * Used by TicketAdapter.onCreateViewHolder, so all tickets share this one layout.
         */
        val layoutId = R.layout.item_zurich_card_ticket
    }
}
