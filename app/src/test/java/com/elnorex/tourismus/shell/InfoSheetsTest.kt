/*
 * Drives the app's header buttons under Robolectric and checks the info sheets they open. open
 * taps a button, waits for a new dialog holding the given WebView, then waits until that WebView
 * has page data or the error text shows. close taps the sheet's close button and waits for the
 * dialog to stop showing. page reads the HTML last passed to loadDataWithBaseURL through the
 * WebView's shadow, and is null until a page is loaded. The first test walks three sheets in turn,
 * while the second moves the cache clock ahead and stops the backend to reach the error and retry
 * path.
 */
package com.elnorex.tourismus.shell

import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import app.cache.time.CacheClock
import com.elnorex.tourismus.BackendTest
import com.elnorex.tourismus.launchApp
import com.elnorex.tourismus.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class InfoSheetsTest : BackendTest() {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Lazy, so the app is launched on first use, which lets the second test launch it before
     * stopping the backend.
     */
    private val activity by lazy {
        launchApp().get()
    }

    /** Taps [button] in the header and returns the sheet it opens once its WebView holds a page. */
    private fun open(button: Int, webView: Int, loading: Int): Dialog {
        // Comparing with the dialog showing before the click keeps an earlier sheet, still
        // reported as latest, from ending the wait.
        val before = ShadowDialog.getLatestDialog()
        activity.findViewById<View>(button).performClick()
        waitFor { ShadowDialog.getLatestDialog().let { it != before && it?.findViewById<View>(webView) != null } }
        val sheet = ShadowDialog.getLatestDialog()
        // Either outcome ends the wait, so the error test uses open too, and the loading view must
        // be gone in both cases.
        waitFor { page(sheet, webView) != null || sheet.findViewById<View>(R.id.error_text_view).isShown }
        assertEquals(View.GONE, sheet.findViewById<View>(loading).visibility)
        return sheet
    }

    private fun page(sheet: Dialog, webView: Int) = shadowOf(sheet.findViewById<WebView>(webView)).lastLoadDataWithBaseURL?.data

    private fun close(sheet: Dialog, button: Int) {
        sheet.findViewById<View>(button).performClick()
        waitFor { !sheet.isShowing }
    }

    @Test
    fun sheetsShowTheirPagesFromTheBackendAndClose() {
        val howItWorks = open(R.id.top_navigation_how_it_works_button, R.id.howItWorksWebView, R.id.howItWorksLoadingView)
        assertTrue(page(howItWorks, R.id.howItWorksWebView)!!.contains("<h1>How it works</h1>"))
        close(howItWorks, R.id.howItWorksCloseButton)

        val info = open(R.id.top_navigation_info_view, R.id.fragmentStaticContentWebView, R.id.loadingView)
        assertTrue(page(info, R.id.fragmentStaticContentWebView)!!.contains("<title>Information</title>"))
        assertEquals(app.getString(R.string.info_title), info.findViewById<TextView>(R.id.fragmentStaticContentTitle).text.toString())
        assertEquals(View.GONE, info.findViewById<View>(R.id.fragmentStaticContentStickyBottomContainer).visibility)
        close(info, R.id.fragmentStaticContentCloseButton)

        val transport = open(R.id.top_navigation_transport_view, R.id.fragmentStaticContentWebView, R.id.loadingView)
        assertEquals(app.getString(R.string.transport_title), transport.findViewById<TextView>(R.id.fragmentStaticContentTitle).text.toString())
        assertTrue(page(transport, R.id.fragmentStaticContentWebView)!!.contains("<title>Public transport</title>"))
        transport.findViewById<View>(R.id.fragmentStaticContentStickyBottomButton).performClick()
        // The sticky button is expected to start a VIEW intent for the timetable link, read from
        // the activity shadow's started intents.
        val timetable = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, timetable.action)
        assertEquals(Uri.parse(app.getString(R.string.transport_fahrplan_link)), timetable.data)
        close(transport, R.id.fragmentStaticContentCloseButton)
    }

    @Test
    fun sheetShowsAnErrorWithRetryWhenThePageCannotBeLoaded() {
        // Touching the lazy property launches the app while the backend still answers.
        activity
        var stopped = false
        try {
            // 11 * 60_000 ms puts CacheClock eleven minutes ahead.
            CacheClock.offset = 11 * 60_000L // the cached pages have expired
            backend.stop()
            // Set only once the stop succeeded, so finally restarts the backend exactly when this
            // test stopped it, even if an assertion fails before the restart below.
            stopped = true
            val info = open(R.id.top_navigation_info_view, R.id.fragmentStaticContentWebView, R.id.loadingView)
            assertEquals(null, page(info, R.id.fragmentStaticContentWebView))
            assertEquals(app.getString(R.string.error_data_not_loaded), info.findViewById<TextView>(R.id.error_text_view).text.toString())
            backend.start()
            stopped = false
            info.findViewById<View>(R.id.error_retry_button).performClick()
            waitFor { page(info, R.id.fragmentStaticContentWebView) != null }
            assertEquals(View.GONE, info.findViewById<View>(R.id.staticContentErrorView).visibility)
        } finally {
            // Resetting the offset returns later tests to the unshifted clock.
            CacheClock.offset = 0
            if (stopped) backend.start()
        }
    }
}
