/*
 * Returns the language string resource, lowercased with root-locale rules so the device locale
 * cannot change the result.
 */
package com.elnorex.tourismus.livedata.padding

import android.content.Context
import com.elnorex.tourismus.R
import java.util.Locale

fun Context.languageTag(): String = getString(R.string.language).toLowerCase(Locale.ROOT)
