/*
 * Shows the tickets read from the local ticket DAO as an archive list, or a no-cards message when
 * there are none. The list is first set up with the adapter and its bottom spacing. A coroutine in
 * lifecycleScope then reads the stored tickets, hands them to the adapter and toggles the two
 * views.
 */
package com.elnorex.tourismus.myZurichCard.archive

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.elnorex.tourismus.R
import com.elnorex.tourismus.common.SpacingItemDecoration
import com.elnorex.tourismus.repository.TicketDao
import com.elnorex.tourismus.repository.TicketRepository
import kotlinx.coroutines.launch

class ArchiveFragment : Fragment(R.layout.fragment_archive) {

    /**
     * Lazy because requireContext() only works once the fragment is attached, not while its fields
     * are initialised.
     */
    private val ticketDao: TicketDao by lazy {
        TicketRepository.get(requireContext()).ticketDao
    }

    private val adapter = ArchiveAdapter()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val spaceBetweenCells = resources.getDimension(R.dimen.baseline_iconography).toInt()

        requireView().findViewById<RecyclerView>(R.id.archiveRecyclerView).also {
            it.adapter = adapter
            it.addItemDecoration(SpacingItemDecoration(bottom = spaceBetweenCells))
        }

        lifecycleScope.launch {
            val storedTickets = ticketDao.getStoredTickets()

            adapter.setTickets(storedTickets)
            // Exactly one of the list and the empty message is visible: an empty result hides the
            // list and shows the text.
            requireView().findViewById<RecyclerView>(R.id.archiveRecyclerView).visibility = when (storedTickets.isEmpty()) {
                true -> View.GONE
                false -> View.VISIBLE
            }
            requireView().findViewById<TextView>(R.id.archiveNoCardsBought).visibility = when (storedTickets.isEmpty()) {
                true -> View.VISIBLE
                false -> View.GONE
            }
        }
    }

}
