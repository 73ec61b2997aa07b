/*
 * Fills one traveler summary row with the full name, the formatted birth date and the price,
 * looking up each view by ID on every bind.
 */
package com.elnorex.tourismus.purchase.gender

import android.view.View
import android.widget.TextView
import com.elnorex.tourismus.R
import com.elnorex.tourismus.category.viewholder.TypedViewHolder
import com.elnorex.tourismus.livedata.padding.formatAsSwissFrank
import com.elnorex.tourismus.purchase.model.TravelerModel

class TravelerViewHolder(itemView: View) : TypedViewHolder<TravelerModel>(itemView) {

    override fun bind(item: TravelerModel) {
        itemView.findViewById<TextView>(R.id.travelerSummaryName).apply {
            text = "${item.firstName} ${item.lastName}"
        }

        itemView.findViewById<TextView>(R.id.travelerSummaryDateOfBirth).apply {
            text = item.formatBirthDate()
        }

        itemView.findViewById<TextView>(R.id.travelerSummaryPrice).apply {
            // A null price leaves the text empty, because the safe call passes null on to the
            // text.
            text = item.price?.formatAsSwissFrank()
        }
    }
}
