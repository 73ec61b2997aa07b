/*
 * Turns a deep-link token into tickets. The token extra is read on resume or on a new intent, and
 * a coroutine asks TicketRepository to collect tickets for it. On success the data goes to
 * TicketActivity; on failure an error panel appears whose button retries the same token or closes
 * the screen. The stored intent is replaced after use so each token is handled once.
 */
package com.elnorex.tourismus

import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.elnorex.tourismus.common.BackendException
import com.elnorex.tourismus.livedata.padding.fadeIn
import com.elnorex.tourismus.livedata.padding.fadeOut
import com.elnorex.tourismus.livedata.padding.setGone
import com.elnorex.tourismus.livedata.padding.setVisible
import com.elnorex.tourismus.network.ErrorOutcome
import com.elnorex.tourismus.network.ResultOutcome
import com.elnorex.tourismus.purchase.TicketActivity
import com.elnorex.tourismus.repository.TicketRepository
import kotlinx.coroutines.launch

class DeeplinkActivity : AppCompatActivity(R.layout.activity_deeplink) {

  /**
   * BackendException sets its own wording and whether retry is offered, and when retry is not
   * allowed the button closes the activity. Any other error gets the generic invalid-link text and
   * always retries.
   */
  private fun renderError(error: Throwable, retry: () -> Unit) {
    val errorRoot = findViewById<View>(R.id.errorContent)
    if (error is BackendException) {
      errorRoot.findViewById<TextView>(R.id.error_text_view).text = error.message ?: error.resolveMessage(resources)
      errorRoot.findViewById<TextView>(R.id.error_retry_button).apply {
        setText(if (error.retryAllowed) R.string.button_retry else R.string.button_time_travel_ok)
        setOnClickListener {
          if (error.retryAllowed) {
            retry()
          } else {
            finish()
          }
        }
      }
    } else {
      errorRoot.findViewById<TextView>(R.id.error_text_view).apply {
        setText(R.string.invalid_deeplink_error_message)
      }
      errorRoot.findViewById<TextView>(R.id.error_retry_button).apply {
        setText(R.string.button_retry)
        setOnClickListener {
          retry()
        }
      }
    }
  }

  private fun handleDeepLinkIntent(token: String) {
    findViewById<FrameLayout>(R.id.deeplinkLoadingView).fadeIn()
    findViewById<FrameLayout>(R.id.deeplinkErrorView).setGone()

    // Runs in lifecycleScope, so the request is cancelled if the activity is destroyed. The
    // loading view fades out after every outcome, including ones the when does not match.
    lifecycleScope.launch {
      val repository = TicketRepository.get(application.applicationContext)
      when (val outcome = repository.collectTicketsFromToken(token)) {
        is ResultOutcome -> {
          TicketActivity.start(this@DeeplinkActivity, outcome.data)
          finish()
        }
        is ErrorOutcome -> {
          findViewById<FrameLayout>(R.id.deeplinkErrorView).setVisible()
          // Retrying re-enters handleDeepLinkIntent with the same token, which shows the loader
          // and hides the error view again.
          renderError(outcome.cause) {
            handleDeepLinkIntent(token)
          }
        }
        else -> Unit
      }

      findViewById<FrameLayout>(R.id.deeplinkLoadingView).fadeOut()
    }
  }

  private fun processTokenIntent(intent: Intent) {
    val token = intent.getStringExtra("token")
    if (token != null) {
      handleDeepLinkIntent(token)
      // Clearing the stored intent stops the next onResume from loading the same token again. For
      // example, onNewIntent handles a token, then onResume reads the empty intent and does
      // nothing.
      setIntent(Intent())
    }
  }

  override fun onNewIntent(intent: Intent?) {
    super.onNewIntent(intent)
    if (intent != null) {
      processTokenIntent(intent)
    }
  }

  override fun onResume() {
    super.onResume()
    processTokenIntent(intent)
  }
}
