/*
 * Shows stored tickets as horizontally swiped pages, one ticket per snap, with a page indicator.
 * When the view is created it wires a close button that finishes the hosting activity and sets up
 * the list. It then starts a coroutine that shows a loading view and reads ticket ids from the
 * "argTicketIds" argument. The matching tickets are loaded through the repository's DAO, passed to
 * the adapter, and the loading view is hidden again.
 */
package com.elnorex.tourismus.purchase

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.elnorex.tourismus.R
import com.elnorex.tourismus.common.AnalyticsTracker
import com.elnorex.tourismus.common.PageIndicatorDecoration
import com.elnorex.tourismus.livedata.padding.setOnMultiClickPreventionListener
import com.elnorex.tourismus.livedata.padding.setGone
import com.elnorex.tourismus.livedata.padding.setVisible
import com.elnorex.tourismus.purchase.adapter.TicketAdapter
import com.elnorex.tourismus.repository.TicketRepository
import kotlinx.coroutines.launch

class TicketFragment : Fragment(R.layout.fragment_ticket) {

  /**
   * One adapter per fragment instance, reattached to the new RecyclerView each time the view is
   * recreated.
   */
  val ticketAdapter = TicketAdapter()

  override fun onStart() {
    super.onStart()
    AnalyticsTracker.trackFragmentScreen(this, "TICKETS")
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    view.findViewById<ImageView>(R.id.ticketFragmentCloseButton)
      .setOnMultiClickPreventionListener { activity?.finish() }

    val ticketRecyclerView = view.findViewById<RecyclerView>(R.id.ticketRecyclerView)
    ticketRecyclerView.apply {
      layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
      setHasFixedSize(true)
      adapter = this@TicketFragment.ticketAdapter
      addItemDecoration(PageIndicatorDecoration())
    }
    // Makes each fling settle on exactly one ticket, so the horizontal list behaves like pages.
    PagerSnapHelper().attachToRecyclerView(ticketRecyclerView)
    loadTickets()
  }

  override fun onDestroyView() {
    super.onDestroyView()
  }

  /**
   * Runs in the fragment's lifecycleScope, so the load is cancelled when the fragment itself is
   * destroyed.
   */
  private fun loadTickets() = lifecycleScope.launch {
    requireView().findViewById<View>(R.id.ticketLoadingView).setVisible()
    val ticketIds = arguments?.getStringArrayList("argTicketIds")
    // With no ids argument nothing is set, the loading view is hidden again, and the list stays
    // empty.
    ticketIds?.let {
      val ticketDao = TicketRepository.get(requireContext()).ticketDao
      ticketAdapter.setTickets(ticketDao.getTicketsByIds(it))
    }
    requireView().findViewById<View>(R.id.ticketLoadingView).setGone()
  }
}
