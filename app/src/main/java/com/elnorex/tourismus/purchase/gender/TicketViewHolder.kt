/*
 * Fills one ticket row. It decodes the ticket image from its Base64 text into a bitmap, then
 * writes the product, price, holder, validity, conditions, issue time and reference fields into
 * their text views. Each bind looks every view up again by id and overwrites it, so a recycled row
 * shows only the latest ticket.
 */
package com.elnorex.tourismus.purchase.gender

import android.graphics.BitmapFactory
import android.util.Base64
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.elnorex.tourismus.R
import com.elnorex.tourismus.backend.dto.purchase.Ticket
import com.elnorex.tourismus.category.viewholder.TypedViewHolder
import com.elnorex.tourismus.livedata.padding.formatAsSwissFrank
import java.text.SimpleDateFormat
import java.util.Date

class TicketViewHolder(itemView: View) : TypedViewHolder<Ticket>(itemView) {

    /**
     * Built with the default locale and time zone, so the issue time shows in the device's zone.
     */
    private val dateFormat = SimpleDateFormat("dd.MM.yyyy, HH:mm:ss")

    override fun bind(item: Ticket) {
        val decodedByteArray = Base64.decode(item.ticketBase64, Base64.DEFAULT)

        // If the bytes are not a decodable image, decodeByteArray returns null and the image view
        // is left empty.
        val decodedBitmap = BitmapFactory.decodeByteArray(decodedByteArray, 0, decodedByteArray.size)

        itemView.findViewById<ImageView>(R.id.ticketImage).apply {
            setImageBitmap(decodedBitmap)
        }

        itemView.findViewById<TextView>(R.id.ticketProductName).apply {
            text = item.productName
        }

        itemView.findViewById<TextView>(R.id.ticketPrice).apply {
            text = item.priceAmount.formatAsSwissFrank()
        }

        itemView.findViewById<TextView>(R.id.ticketOwnerName).apply {
            text = "${item.firstName} ${item.lastName}"
        }

        itemView.findViewById<TextView>(R.id.ticketDateOfBirth).apply {
            text = item.formatBirthday()
        }

        itemView.findViewById<TextView>(R.id.ticketValidity).apply {
            text = item.validity
        }

        itemView.findViewById<TextView>(R.id.ticketValidityInfo).apply {
            text = "${item.klasse}, ${item.customerSegment}"
        }

        itemView.findViewById<TextView>(R.id.ticketConditions).apply {
            text = item.conditions
        }

        itemView.findViewById<TextView>(R.id.ticketSellingDate).apply {
            // dateIssued is in epoch milliseconds; for example, 0 shows as 01.01.1970, 00:00:00 in
            // a UTC zone.
            text = dateFormat.format(Date(item.dateIssued))
        }

        itemView.findViewById<TextView>(R.id.ticketId).apply {
            text = item.ticketId
        }

        itemView.findViewById<TextView>(R.id.ticketOrderNumber).apply {
            text = item.referenceNumber
        }
    }
}
