/*
 * Feeds a list of tickets to a RecyclerView, inflating an item_ticket row for each and binding it
 * through TicketViewHolder. The list starts empty, and setTickets replaces it as a whole, so every
 * row is redrawn.
 */
package com.elnorex.tourismus.purchase.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.elnorex.tourismus.R
import com.elnorex.tourismus.backend.dto.purchase.Ticket
import com.elnorex.tourismus.category.viewholder.TypedViewHolder
import com.elnorex.tourismus.purchase.gender.TicketViewHolder

class TicketAdapter : RecyclerView.Adapter<TypedViewHolder<Ticket>> () {

  private var tickets: List<Ticket> = listOf()

  override fun onBindViewHolder(holder: TypedViewHolder<Ticket>, position: Int) {
    holder.bind(tickets[position])
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TypedViewHolder<Ticket> =
    LayoutInflater.from(parent.context).inflate(R.layout.item_ticket, parent, false).let {
      TicketViewHolder(it)
    }


  override fun getItemCount(): Int = tickets.size

  /**
   * The list is kept as given, not copied. notifyDataSetChanged rebinds all rows with no item
   * animations.
   */
  fun setTickets(value: List<Ticket>) {
    tickets = value
    notifyDataSetChanged()
  }
}
