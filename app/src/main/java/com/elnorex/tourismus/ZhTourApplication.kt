/*
 * Sets up app-wide services when the process starts: analytics, a light-only theme, and a
 * background job that warms the HTML cache for every HtmlContent value in the device's language.
 * Stripe is created later, on demand, through initStripe. Because stripe is lateinit, initStripe
 * must run before anything reads it.
 */
package com.elnorex.tourismus

import android.app.Application
import androidx.appcompat.app.AppCompatDelegate
import com.stripe.android.PaymentConfiguration
import com.stripe.android.Stripe
import com.elnorex.tourismus.bottomSheet.HtmlContent
import com.elnorex.tourismus.common.AnalyticsTracker
import com.elnorex.tourismus.livedata.padding.languageTag
import com.elnorex.tourismus.backend.provider.HtmlProvider
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async

class ZhTourApplication : Application() {
    lateinit var stripe: Stripe

    private var preCacheJob: Deferred<Unit>? = null

    private fun preCacheHTMLs() {
        val currentJob = preCacheJob
        // A second pre-cache pass is not started while one is still active. A finished job lets a
        // new one start.
        if (currentJob != null && currentJob.isActive) return // already running
        preCacheJob = GlobalScope.async(Dispatchers.IO) {
            val provider = HtmlProvider[this@ZhTourApplication.applicationContext]
            for (content in HtmlContent.values()) {
                provider.get(content, this@ZhTourApplication.applicationContext.languageTag())
            }
        }
    }

    fun initStripe(paymentApiKey: String) {
        // Only the first call takes effect; once stripe is set, later keys are ignored.
        if (!this::stripe.isInitialized) {
            PaymentConfiguration.init(this, paymentApiKey)
            val paymentConfiguration = PaymentConfiguration.getInstance(this)
            stripe = Stripe(this, paymentConfiguration.publishableKey)
        }
    }

    override fun onCreate() {
        super.onCreate()
        AnalyticsTracker.init(this)
        preCacheHTMLs()
        // Always use the light theme.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
    }
}
