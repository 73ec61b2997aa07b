/*
 * Shows a list of Ticket items in a RecyclerView. Each row is inflated from the holder's layout
 * and filled by ArchiveViewHolder.bind, and the whole list is swapped through setTickets.
 */
package com.elnorex.tourismus.myZurichCard.archive

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.elnorex.tourismus.backend.dto.purchase.Ticket

class ArchiveAdapter : RecyclerView.Adapter<ArchiveViewHolder>() {

    private var tickets = listOf<Ticket>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ArchiveViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            ArchiveViewHolder.getLayoutResId(),
            parent,
            false
        )
        return ArchiveViewHolder(view)
    }

    override fun onBindViewHolder(holder: ArchiveViewHolder, position: Int) {
        holder.bind(tickets[position])
    }

    override fun getItemCount(): Int {
        return tickets.size
    }

    /**
     * Replaces the list outright and redraws every row, with no per-item diff.
     */
    fun setTickets(value: List<Ticket>) {
        tickets = value
        notifyDataSetChanged()
    }
}
