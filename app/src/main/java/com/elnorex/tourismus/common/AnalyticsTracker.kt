/*
 * Sends screen views and custom events to Firebase Analytics. init must run before the first
 * logging call, because the lazily created Firebase instance reads the application field, and that
 * read throws while the field is unset.
 */
package com.elnorex.tourismus.common

import android.app.Activity
import android.app.Application
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.google.firebase.analytics.FirebaseAnalytics

object AnalyticsTracker {
    private val firebase by lazy { FirebaseAnalytics.getInstance(application.applicationContext) }
    private lateinit var application: Application

    fun init(app: Application) {
        application = app
    }

    fun logEvent(name: String, args: Bundle) = firebase.logEvent(name, args)

    /**
     * Each screen view is recorded twice: once as the current screen, with the class name as its
     * screen class, and once as an event named after the screen with no parameters.
     */
    fun trackActivityScreen(activity: Activity, screenName: String) {
        firebase.setCurrentScreen(activity, screenName, activity.javaClass.canonicalName)
        firebase.logEvent(screenName, Bundle())
    }

    fun trackFragmentScreen(fragment: Fragment, screenName: String) {
        firebase.setCurrentScreen(fragment.requireActivity(), screenName, fragment.javaClass.canonicalName)
        firebase.logEvent(screenName, Bundle())
    }
}
