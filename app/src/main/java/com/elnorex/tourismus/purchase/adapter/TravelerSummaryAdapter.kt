/*
 * Shows a read-only list of travelers on the purchase summary, each row inflated from
 * item_purchase_summary_traveler and bound by TravelerViewHolder. The list starts empty, and
 * setTravelers replaces it as a whole.
 */
package com.elnorex.tourismus.purchase.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.elnorex.tourismus.R
import com.elnorex.tourismus.purchase.gender.TravelerViewHolder
import com.elnorex.tourismus.purchase.model.TravelerModel

class TravelerSummaryAdapter : RecyclerView.Adapter<TravelerViewHolder>() {

  private var travelers: List<TravelerModel> = listOf()

  override fun onBindViewHolder(holder: TravelerViewHolder, position: Int) {
    holder.bind(travelers[position])
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TravelerViewHolder {
    val view = LayoutInflater.from(parent.context).inflate(R.layout.item_purchase_summary_traveler, parent, false)
    return TravelerViewHolder(view)
  }

  override fun getItemCount(): Int {
    return travelers.size
  }

  /**
   * Keeps the given list without copying and rebinds every row, with no per-item change
   * animations.
   */
  fun setTravelers(value: List<TravelerModel>) {
    travelers = value
    notifyDataSetChanged()
  }

}
