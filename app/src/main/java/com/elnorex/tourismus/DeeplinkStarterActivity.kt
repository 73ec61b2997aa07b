/*
 * Relays an incoming link to MainActivity in a fresh task and then closes itself.
 */
package com.elnorex.tourismus

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

class DeeplinkStarterActivity : AppCompatActivity() {

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    val startIntent = Intent(this, MainActivity::class.java)
    // When reopened from recents, the old link data and task flags are not forwarded, so
    // MainActivity starts plainly.
    if ((intent.flags and Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) == 0) {
      startIntent.data = intent.data
      startIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
      startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    }
    startActivity(startIntent)
    finish()
  }
}
