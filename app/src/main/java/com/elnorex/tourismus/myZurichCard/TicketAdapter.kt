package com.elnorex.tourismus.myZurichCard

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.elnorex.tourismus.backend.dto.purchase.Ticket

/**
 * Adapter for the RecycleView content showing the tickets
 * provides a method to update the content (tickets)
 */
class TicketAdapter : RecyclerView.Adapter<TicketViewHolder>() {
    /**
     * tickets to be displayed in the UI
     */
    var tickets: List<Ticket> = listOf()
        /**
         * next time the adapter displays (Ui changes),
         * tickets will contain the new value
         */
        set(value) {
            field = value
            // Every change rebinds the whole list without diffing, even when the same list is
            // assigned again.
            notifyDataSetChanged()
        }

    /**
     * position stays below tickets.size because getItemCount reports that size.
     */
    override fun onBindViewHolder(holder: TicketViewHolder, position: Int) = holder.bind(tickets[position])

    /**
     * creates a TicketViewHolder from given parent to be bound.
     * binding is done later by the adapter
     *
     * @param parent
     * @param viewType not used, only one type of holder per adapter
     * @return TicketViewHolder
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TicketViewHolder =
        TicketViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(TicketViewHolder.layoutId, parent, false)
        )

    override fun getItemCount() = tickets.size
}
