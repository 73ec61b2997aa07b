/*
 * Hosts a ticket fragment and keeps the screen awake at full brightness only while the activity is
 * in the foreground. start passes just the ticket ids as a string list extra, and onCreate hands
 * all intent extras to the fragment as its arguments.
 */
package com.elnorex.tourismus.purchase

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import com.elnorex.tourismus.R
import com.elnorex.tourismus.backend.dto.purchase.Ticket

class TicketActivity : AppCompatActivity(R.layout.activity_ticket) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The fragment is added only on first creation, because after recreation the fragment
        // manager restores it and adding again would stack a duplicate.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().apply {
                add(R.id.main, TicketFragment().apply {
                    arguments = intent.extras
                })
                commit()
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Keep-screen-on and the brightness override are undone on pause so they do not outlast
        // the visible ticket; onResume applies them again.
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        val lp = window.attributes
        lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE
        window.attributes = lp
    }

    override fun onResume() {
        super.onResume()
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        val lp = window.attributes
        lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL
        window.attributes = lp
    }

    companion object {
        fun start(context: Context, tickets: List<Ticket>) {
            val intent = Intent(context, TicketActivity::class.java)

            val ids = ArrayList(tickets.map {
                it.ticketId
            })
            intent.putStringArrayListExtra("argTicketIds", ids)
            context.startActivity(intent)
        }
    }
}
