/*
 * True only when the whole text matches Android's built-in email address pattern.
 */
package com.elnorex.tourismus.livedata.padding

import android.util.Patterns

fun CharSequence.isValidEmail() = Patterns.EMAIL_ADDRESS.matcher(this).matches()
