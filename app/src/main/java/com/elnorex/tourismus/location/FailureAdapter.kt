/*
 * Lets a Kotlin lambda act as a Play services task failure listener.
 */
package com.elnorex.tourismus.location

import com.google.android.gms.tasks.OnFailureListener

internal class FailureAdapter(private val callback: (Exception) -> Unit) : OnFailureListener {
  override fun onFailure(exception: Exception) = callback(exception)
}
